/*
 * Shows a paged, filterable list of contracts with swipe-to-refresh, an optional search keyword
 * and a filter tab bar. Filter and keyword state live in a ContractList instance, which builds
 * each page query. reloadList resets paging and requests page 1, and loadContracts then appends
 * later pages as the adapter asks for them. A generation counter shared by both methods drops
 * responses from a superseded reload. Company categories come from a preference cache or from
 * CompanyCategoryPresenter and are handed to ContractList as company filters. Views and helpers
 * are created in onViewCreated, and data loading starts afterwards in onActivityCreated.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.company.CompanyCategoryPresenter;
import com.gy.jaltenia.core.contract.ContractList;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.ui.activity.ContractSearchActivity;
import com.gy.jaltenia.ui.adapter.ContractListAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter.RecyclerStatus;
import com.gy.jaltenia.ui.model.FilterModel;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.FilterConditionTabLayout;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.utils.GsonUtils;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ContractListFragment extends BaseFragment {

    /**
     * Passed as the tag to ContractList and CompanyCategoryPresenter when they are created.
     */
    private final String tag = "ContractListFragment";

    private FilterConditionTabLayout filterTabLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;

    private View statusBar;
    private ImageButton backButton;
    private TextView searchText;
    private LinearLayout keywordHolder;
    private TextView keywordText;
    private ImageView keywordClear;

    private ContractList contractList;
    private CompanyCategoryPresenter categoryRepo;

    /**
     * The list handed to the adapter; after the adapter is built it is cleared and refilled in
     * place from loadedContracts rather than replaced.
     */
    private List<ContractListEntity> displayList = new ArrayList<>();
    /**
     * Every contract received since the last page-1 response, kept in page order.
     */
    private List<ContractListEntity> loadedContracts = new ArrayList<>();
    /**
     * Page number sent with the next query; after a successful response it is moved one past the
     * returned page while more pages remain.
     */
    private int currentPage;
    /**
     * Total page count from the last response; a value of 0, or a current page at or above it,
     * means there are no more pages.
     */
    private int totalPage = 1;
    /**
     * Bumped by each reloadList; loadContracts captures the value so callbacks from an earlier
     * reload return without touching any state.
     */
    private int loadGeneration;
    private ContractListAdapter adapter;

    /**
     * Picks the network-failure content with a reload button when loadFailed, else the no-results
     * content, but shows the view only while displayList is empty, so a failed later page keeps
     * the rows already shown.
     */
    private void updateEmptyView(boolean loadFailed) {
        if (loadFailed) {
            emptyView.setEmptyContent(getString(R.string.common_retry_network_fail),
                    getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            String tip = getString(R.string.common_search_no_data);
            emptyView.setEmptyContent(tip, "", R.drawable.icon_empty_search);
        }
        emptyView.setVisibility(displayList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // The full data change forces every row to be laid out again, and scheduleLayoutAnimation
        // makes the controller play on that next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void initData() {
        // initFilters runs before resetFilters so that there are filters to reset.
        contractList.initFilters();
        //重置所有过滤条件
        contractList.resetFilters();
        //获取搜索的关键词
        Intent intent = getActivity().getIntent();
        // A keyword passed in by the hosting activity starts the list already filtered, with the
        // keyword chip shown in place of the search hint.
        String keyword = intent.getStringExtra("INTENT_EXTRA");
        if (!TextUtils.isEmpty(keyword)) {
            keywordHolder.setVisibility(View.VISIBLE);
            keywordText.setText(keyword);
            searchText.setVisibility(View.GONE);
            contractList.setKeyword(keyword);
        }
        // Categories may load asynchronously, so the first page request can go out before company
        // filters are set.
        loadCategories();
        reloadList();
    }

    private void loadContracts() {
        // The query uses currentPage as it stands at call time, which the success handler below
        // has already advanced to the next page.
        JSONObject query = contractList.buildQueryJson(currentPage);
        final int generation = loadGeneration;
        Disposable task = contractList.loadContracts(query)
                .subscribe(new Consumer<ContractList.ContractListBean>() {
                    @Override
                    public void accept(ContractList.ContractListBean listBean) throws Exception {
                        // A reloadList call since this request bumped loadGeneration, so this
                        // stale result is discarded.
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Paging follows the page the server reports, not the one that was
                        // requested.
                        currentPage = listBean.getCurrPage();
                        totalPage = listBean.getTotalPage();
                        ArrayList<ContractListEntity> dataList = listBean.getLists();

                        // A page-1 response starts a fresh result set instead of appending to
                        // older pages.
                        if (currentPage == 1) {
                            loadedContracts.clear();
                        }
                        for (ContractListEntity data : dataList) {
                            loadedContracts.add(data);
                        }

                        refreshLayout.setRefreshing(false);
                        // displayList is rebuilt as a whole copy of loadedContracts after each
                        // page.
                        displayList.clear();
                        displayList.addAll(loadedContracts);
                        updateEmptyView(false);
                        if (currentPage == 1) {
                            runLayoutAnimation(recyclerView);
                        }

                        // Example: a response with currPage 2 and totalPage 5 leaves currentPage
                        // at 3 and the footer in LOADING; currPage 5 of 5, or a totalPage of 0,
                        // falls through to the finished branch.
                        if (totalPage != 0 && currentPage < totalPage) {
                            currentPage++;
                            adapter.setLoading(false);
                            adapter.setRecyclerStatus(RecyclerStatus.LOADING);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 全部加载完成
                            if(adapter.getItemCount()>10){
                                adapter.setRecyclerStatus(RecyclerStatus.COMPLETE);
                                adapter.notifyDataSetChanged();
                            }else{
                                adapter.setRecyclerStatus(RecyclerStatus.NONE);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (generation != loadGeneration) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // currentPage is left unchanged, so a retry from the footer or the empty
                        // view asks for the same page again.
                        adapter.setRecyclerStatus(RecyclerStatus.ERROR);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(true);
                    }
                });
        // Registered with ContractList so that contractList.onDestroy in onDestroyView can dispose
        // of it.
        contractList.addDisposable(task);
    }

    private void loadCategories() {
        String cacheJson = PrefUtils.getCacheCategory();
        // A non-empty cached JSON array is parsed and used without a network call.
        if (!TextUtils.isEmpty(cacheJson)) {
            Type listType = new TypeToken<ArrayList<CompanyCategory>>() {
            }.getType();
            ArrayList<CompanyCategory> categories = (ArrayList<CompanyCategory>) GsonUtils.fromJson(cacheJson, listType);
            contractList.setCompanyFilters(categories);
        } else {
            Disposable task = categoryRepo.fetchCompanyCategories()
                    .subscribe(new Consumer<ArrayList<CompanyCategory>>() {
                        @Override
                        public void accept(ArrayList<CompanyCategory> data)
                                throws Exception {
                            contractList.setCompanyFilters(data);
                            // Only a successful fetch writes the cache; on failure nothing is
                            // stored, so the next call fetches again.
                            PrefUtils.putCacheCategory(GsonUtils.toJson(data));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
            categoryRepo.addDisposable(task);
        }
    }

    /**
     * Type 5 carries a date range and is applied only when exactly one filter arrives; type 6 goes
     * through splitFilters; any other type replaces the filters of that type. Every call ends in a
     * full reload from page 1.
     */
    public void applyFilter(ArrayList<FilterModel> filters, int type) {
        if (type == 5) {
            if (filters != null && filters.size() == 1) {
                contractList.updateDateRange(filters.get(0));
            }
        } else if (type == 6) {
            contractList.splitFilters(filters);
        } else {
            contractList.replaceFilters(filters, type);
        }
        reloadList();
    }

    public void reloadList() {
        // Selection is applied first so that the tab texts read just below reflect the new
        // filters.
        contractList.applySelection();
        filterTabLayout.setTabTexts(contractList.statusText,
                contractList.timeText, contractList.moreTitle);

        // Invalidates any request still in flight before this reload sends its own request.
        loadGeneration++;
        currentPage = 1;
        loadedContracts.clear();
        displayList.clear();

        adapter.setLoading(false);
        adapter.setRecyclerStatus(RecyclerStatus.NONE);
        adapter.notifyDataSetChanged();

        // The spinner is turned off again by either callback in loadContracts.
        refreshLayout.setRefreshing(true);
        loadContracts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerReceivers();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search keeps the current keyword and list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 matches the one used when the search screen is opened from the search
            // holder.
            case 1:
                String keyword = data.getStringExtra("INTENT_EXTRA");
                // An empty keyword in the result leaves the previous keyword in place.
                if (!TextUtils.isEmpty(keyword)) {
                    keywordHolder.setVisibility(View.VISIBLE);
                    keywordText.setText(keyword);
                    searchText.setVisibility(View.GONE);
                    contractList.setKeyword(keyword);
                    // 搜索完成后刷新列表
                    reloadList();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contract_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each helper is null-checked because onViewCreated may not have run to create it.
        if (filterTabLayout != null) {
            filterTabLayout.clearListener();
        }
        if (contractList != null) {
            contractList.onDestroy();
        }
        if (categoryRepo != null) {
            categoryRepo.onDestroy();
        }

    }

    @Override
    public void onContactChanged() {
        // Any contact change reloads the list from page 1 with the current filters and keyword.
        reloadList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.back);
        searchText = view.findViewById(R.id.tv_search);
        statusBar = view.findViewById(R.id.status_bar);

        keywordHolder = view.findViewById(R.id.keyword_holder);
        keywordText = view.findViewById(R.id.keyword);
        keywordClear = view.findViewById(R.id.keyword_clear);

        refreshLayout = view.findViewById(R.id.sr_contract);
        recyclerView = view.findViewById(R.id.rv_contract);
        emptyView = view.findViewById(R.id.custom_empty);

        filterTabLayout = view.findViewById(R.id.filter_tab_layout);
        filterTabLayout.setConditions(getChildFragmentManager());
        // Fresh lists are made on each view creation, before the adapter is built on displayList
        // below.
        displayList = new ArrayList<>();
        loadedContracts = new ArrayList<>();
        contractList = new ContractList(getContext(), tag);
        categoryRepo = new CompanyCategoryPresenter(getContext(), tag);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // The spacer view is sized to the system status bar height.
        statusBar.getLayoutParams().height = statusBarHeight;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        View searchHolder = view.findViewById(R.id.search_holder);
        searchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterTabLayout.hideConditions();
                Intent intent = new Intent(getActivity(), ContractSearchActivity.class);
                // The result comes back through onActivityResult with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        keywordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setVisibility(View.VISIBLE);
                keywordHolder.setVisibility(View.GONE);
                // Clearing the keyword and reloading restores the list without a keyword; the
                // other filters stay as they are.
                contractList.setKeyword(null);
                // 清除搜索后刷新列表
                reloadList();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContractListAdapter(getActivity(), displayList);
        recyclerView.setAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                // currentPage already points at the next page, set by the last successful
                // response.
                loadContracts();
            }

            @Override
            public void onReload() {
                // After a failed page the footer switches back to loading and the same page is
                // requested again.
                adapter.setRecyclerStatus(RecyclerStatus.LOADING);
                adapter.notifyDataSetChanged();
                loadContracts();
            }
        });

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry keeps loadGeneration and currentPage as they are, so the request that
                // failed is sent again.
                loadedContracts.clear();
                adapter.setLoading(false);
                adapter.setRecyclerStatus(RecyclerStatus.NONE);
                adapter.notifyDataSetChanged();

                refreshLayout.setRefreshing(true);
                loadContracts();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        filterTabLayout.setOnContractFilterViewStatusListener(new FilterConditionTabLayout.OnFilterStatusListener() {
            @Override
            public void onStatusSelected() {
                // The status panel is filled with the result of copyFilters on ContractList's
                // status filters.
                ArrayList<FilterModel> filters = contractList.copyFilters(contractList.statusFilters);
                filterTabLayout.setStatusFilters(filters);
            }

            @Override
            public void onTimeSelected() {
                FilterModel dateFilter = contractList.copyFilter(contractList.dateFilter);
                // When no date filter exists yet, the panel gets a blank, unchecked type-5 filter
                // whose data is four null Calendar slots.
                if (dateFilter == null) {
                    dateFilter = new FilterModel();
                    dateFilter.setType(5);
                    dateFilter.setChecked(false);
                    dateFilter.setTitle("");
                    dateFilter.setData(new Calendar[]{null, null, null, null});
                }
                filterTabLayout.setTimeFilter(dateFilter);
            }

            @Override
            public void onMoreSelected() {
                ArrayList<FilterModel> filters = contractList.collectFilters();
                filterTabLayout.setMoreFilters(filters);
            }
        });
    }

    public void closeFilter() {
        // Lets the host collapse an open filter dropdown.
        filterTabLayout.hideConditions();
    }

}
