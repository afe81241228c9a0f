/*
 * Shows a paged, filterable list of contracts. Filter state (status, type, time, keyword and
 * company categories) lives in a ContractRepository, and most filter changes go through
 * reloadList. reloadList resets paging and the adapter, then loadContracts asks the server for
 * page pageNo using the repository's request parameters. Each successful response appends to
 * allContracts, copies that into displayList, and either advances pageNo or ends paging. The
 * status, type and time tabs open condition panels in one transaction that first hides the other
 * panels. The first automatic load waits until e(true) arrives while firstLoad is still set.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.contract.model.ContractRepository;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.http.callback.ResponseCallback;
import com.gy.jaltenia.http.client.ApiClient;
import com.gy.jaltenia.ui.activity.ContractSearchActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.adapter.ContractListAdapter;
import com.gy.jaltenia.ui.adapter.LoadMoreAdapter;
import com.gy.jaltenia.ui.model.FilterCondition;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.FilterConditionTabLayout;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractFragment extends BaseFragment {

    /**
     * Page to request next. Every reset sets it to 1, each response overwrites it with the
     * server's pageNo, and it is then advanced by one while more pages remain.
     */
    private int pageNo;
    private TextView searchText;
    private LinearLayout keywordHolder;
    private TextView keywordText;
    private ImageView keywordClear;
    private FilterConditionTabLayout filterTabLayout;
    private ContractListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * The adapter is built with displayList, and loadContracts refreshes it by clearing and
     * refilling this same list. allContracts holds every row fetched since the last reset and is
     * copied into displayList after each response.
     */
    private List<ContractListEntity> displayList = new ArrayList<>();
    private List<ContractListEntity> allContracts = new ArrayList<>();
    /**
     * Replaced by the server's totalPages on each response; a value of zero is treated as having
     * no further pages.
     */
    private int totalPages = 1;
    private CompositeDisposable disposables;
    private ContractRepository repository;

    /**
     * Cleared by the first visible-triggered load and by filterByStatus, so reloadOnFirstShow runs
     * at most once.
     */
    private boolean firstLoad = true;

    public static ContractFragment newInstance() {
        ContractFragment fragment = new ContractFragment();
        return fragment;
    }

    private ConditionFragment statusFragment;
    private ConditionFragment typeFragment;
    private ConditionTimeFragment timeFragment;


    /**
     * Replaces the repository's conditions and reloads from page 1. The views must already be
     * bound, because reloadList uses filterTabLayout, refreshLayout and adapter.
     */
    public void setConditions(ArrayList<FilterCondition> mConditions) {
        repository.setConditions(mConditions);
        reloadList();
    }

    /**
     * Type 5 is the time condition, the same type showTimeFilter gives its placeholder. A time
     * update is applied only from a one-element list, so a null or empty list keeps the previous
     * time range but still reloads. Any other type is passed to the repository together with its
     * type.
     */
    public void applyConditions(ArrayList<FilterCondition> mConditions, int type) {
        if (type == 5) {
            if (mConditions != null && mConditions.size() == 1) {
                repository.setTimeCondition(mConditions.get(0));
            }
        } else {
            repository.setConditions(mConditions, type);
        }
        reloadList();
    }

    /**
     * Shared reset for filter and keyword changes. It recomputes which tabs count as filtered so
     * the tab layout can mark them, drops all fetched rows, and clears the adapter's loading flag
     * and footer. Refreshing the adapter before the request removes stale rows while the spinner
     * shows.
     */
    private void reloadList() {
        repository.refreshFilterState();
        filterTabLayout.updateFilterState(repository.statusFiltered, repository.timeFiltered, repository.typeFiltered);
        pageNo = 1;
        refreshLayout.setRefreshing(true);
        allContracts.clear();
        displayList.clear();
        adapter.setLoading(false);
        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
        adapter.refresh();
        adapter.setLoadMoreEnabled(true);
        loadContracts();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Creates the per-fragment collaborators. The repository must exist before onViewCreated
        // or any public condition setter runs.
        tag = "ContractFragment";
        apiClient = new ApiClient(k());
        disposables = new CompositeDisposable();
        displayList = new ArrayList<>();
        allContracts = new ArrayList<>();
        repository = new ContractRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contract, container, false);
        // Only looks up views here; listeners and the adapter are attached in onViewCreated.
        searchText = (TextView) view.findViewById(R.id.tv_search);
        keywordHolder = (LinearLayout) view.findViewById(R.id.keyword_holder);
        keywordText = (TextView) view.findViewById(R.id.keyword);
        keywordClear = (ImageView) view.findViewById(R.id.keyword_clear);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_contract);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_contract);
        emptyView = (EmptyView) view.findViewById(R.id.custom_empty);
        filterTabLayout = (FilterConditionTabLayout) view.findViewById(R.id.filter_tab_layout);
        refreshLayout.setColorSchemeResources(R.color.color_primary);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Company categories are fetched once here without reloading the list. Errors only show
        // their message as a toast.
        repository.init();
        Disposable categoryDisposable = repository.loadCompanyCategories().subscribe(new Consumer<ArrayList<CompanyCategory>>() {
            @Override
            public void accept(ArrayList<CompanyCategory> companyCategories) {
                repository.setCompanyCategories(companyCategories);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.show(throwable.getMessage());
            }
        });
        // Collected in disposables so that g() can dispose all of them together.
        disposables.add(categoryDisposable);
        searchText.setText(R.string.search_contract);
        // Search opens ContractSearchActivity with request code 1, and onActivityResult reads the
        // keyword that comes back. The filter panel is closed before the search screen opens.
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterTabLayout.closeFilter();
                Intent intent = new Intent(k(), ContractSearchActivity.class);
                a(intent, 1);
            }
        });
        // Clearing the keyword restores the search hint, hides the keyword row and reloads with a
        // null keyword.
        keywordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setVisibility(View.VISIBLE);
                keywordHolder.setVisibility(View.GONE);
                repository.setKeyword((String) null);
                reloadList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
        adapter = new ContractListAdapter(k(), displayList);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(recyclerView);
        // onLoadMore requests pageNo, which the previous successful response already advanced.
        // onRetry shows the loading footer first, then repeats the page that failed.
        adapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadContracts();
            }

            @Override
            public void onRetry() {
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.LOADING);
                adapter.refresh();
                loadContracts();
            }
        });
        // Retry from the empty view drops the fetched rows but keeps pageNo, so the page that
        // failed is requested again. displayList is only replaced when the response arrives.
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                allContracts.clear();
                adapter.setLoading(false);
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
                adapter.refresh();
                loadContracts();
            }
        });
        // Pull to refresh refetches company categories, and loadCategories then reloads the list
        // whether that fetch succeeds or fails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });

        // The status, type and time tabs each open their panel at the tab's position. The
        // more-filters tab instead passes every condition to MainActivity and opens its drawer.
        // Each callback casts k()'s result to MainActivity.
        filterTabLayout.setOnContractFilterViewStatusListener(new FilterConditionTabLayout.FilterTabListener() {
            @Override
            public void onFilterOpen() {
                ((MainActivity) k()).onFilterOpen();
            }

            @Override
            public void onFilterClose() {
                ((MainActivity) k()).onFilterClose();
            }

            @Override
            public void onStatusTabClick(int position) {
                showStatusFilter(position);
            }

            @Override
            public void onTypeTabClick(int position) {
                showTypeFilter(position);
            }

            @Override
            public void onTimeTabClick(int position) {
                showTimeFilter(position);
            }

            @Override
            public void onMoreFilterClick() {
                ((MainActivity) k()).setFilterConditions(repository.getAllConditions());
                ((MainActivity) k()).openFilterDrawer();
            }
        });
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        registerEvents();
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        // Only the first visible event loads, and it does so with the repository's default
        // conditions.
        if (firstLoad && isVisibleToUser) {
            reloadOnFirstShow();
            firstLoad = false;
        }
    }

    /**
     * Same reset as reloadList, but it restores the default conditions and does not update the tab
     * filter marks.
     */
    private void reloadOnFirstShow() {
        pageNo = 1;
        refreshLayout.setRefreshing(true);
        allContracts.clear();
        displayList.clear();
        adapter.setLoading(false);
        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
        adapter.refresh();
        adapter.setLoadMoreEnabled(true);
        repository.initDefaultConditions();
        loadContracts();
    }

    /**
     * 通过获取的状态进行筛选
     *
     * @param status 合同状态
     */
    public void filterByStatus(String status) {
        // Clears all conditions, then selects the status whose value equals status and deselects
        // the rest. If no value matches, every status stays unselected.
        repository.resetConditions();
        for (int i = 0; i < repository.statusConditions.size(); i++) {
            if (repository.statusConditions.get(i).getValue().equals(status)) {
                repository.statusConditions.get(i).setSelected(true);
            } else {
                repository.statusConditions.get(i).setSelected(false);
            }
        }
        reloadList();
        // Marks the first load as done, so a later visible event cannot call initDefaultConditions
        // and undo this status selection.
        firstLoad = false;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the search launch. An empty or missing keyword leaves the current
		// keyword and list untouched.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String keyword = data.getStringExtra("INTENT_EXTRA");
			if (!TextUtils.isEmpty(keyword)) {
				keywordHolder.setVisibility(View.VISIBLE);
                keywordText.setText(keyword);
                searchText.setVisibility(View.GONE);
                // Repeats the reloadList reset without recalculating the tab filter marks.
                repository.setKeyword(keyword);
				pageNo = 1;
				refreshLayout.setRefreshing(true);
				allContracts.clear();
				displayList.clear();
				adapter.setLoading(false);
				adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
				adapter.refresh();
				adapter.setLoadMoreEnabled(true);
				loadContracts();
			}
		}
	}

	@Override
    public void g() {
        super.g();
        // Stops pending category callbacks from reaching their consumers. A disposed
        // CompositeDisposable immediately disposes anything added to it later.
        disposables.dispose();
        if (filterTabLayout != null) {
            filterTabLayout.release();
        }
    }

    /**
     * 显示状态选择条件
     */
    private void showStatusFilter(int position) {
        // One transaction hides every open panel and then handles the status panel. The first call
        // creates the panel from the repository's status conditions; later calls reuse it and pass
        // it the current ones.
        FragmentTransaction ft = n().a();
        hideFilterFragments(ft);
        ArrayList<FilterCondition> conditions = repository.copyConditions(repository.statusConditions);
        if (statusFragment == null) {
            statusFragment = ConditionFragment.newInstance(conditions, 3, 3);
            ft.a(position, statusFragment);
        } else {
            statusFragment.setItems(conditions);
        }
        ft.c(statusFragment);
        ft.b();
    }

    /**
     * 显示类型的筛选条件
     */
    private void showTypeFilter(int position) {
        // Same flow as showStatusFilter, using the repository's type conditions.
        FragmentTransaction ft = n().a();
        hideFilterFragments(ft);
        ArrayList<FilterCondition> conditions = repository.copyConditions(repository.typeConditions);
        if (typeFragment == null) {
            typeFragment = ConditionFragment.newInstance(conditions, 2, 4);
            ft.a(position, typeFragment);
        } else {
            typeFragment.setItems(conditions);
        }
        ft.c(typeFragment);
        ft.b();
    }

    /**
     * 显示时间选择条件
     */
    private void showTimeFilter(int position) {
        FragmentTransaction ft = n().a();
        hideFilterFragments(ft);
        // When no time condition is selected, a placeholder is built with type 5, not selected, an
        // empty name and a two-element Calendar array whose elements are both null. The time panel
        // therefore always receives a condition object.
        FilterCondition currentCondition = repository.getSelectedCondition(repository.timeConditions);
        if (currentCondition == null) {
            currentCondition = new FilterCondition<>();
            currentCondition.setType(5);
            currentCondition.setSelected(false);
            currentCondition.setName("");
            currentCondition.setValue(new Calendar[]{null, null});
        }
        if (timeFragment == null) {
            timeFragment = ConditionTimeFragment.newInstance(currentCondition);
            ft.a(position, timeFragment);
        } else {
            timeFragment.setCondition(currentCondition);
        }

        ft.c(timeFragment);

        ft.b();
    }

    /**
     * 隐藏已经显示的菜单
     *
     * @param ft 执行隐藏的transaction
     */
    private void hideFilterFragments(FragmentTransaction ft) {
        // The null checks let this run before any panel has been created.
        if (statusFragment != null) {
            ft.b(statusFragment);
        }
        if (typeFragment != null) {
            ft.b(typeFragment);
        }
        if (timeFragment != null) {
            ft.b(timeFragment);
        }
    }

    /**
     * 隐藏菜单面板
     */
    public void hideFilterMenu() {
        filterTabLayout.closeFilter();
    }

    /**
     * 获取公司性质列表
     */
    private void loadCategories() {
        // Unlike the fetch in onViewCreated, this reloads the list afterwards. On failure it still
        // reloads, keeping the previous categories and showing no toast.
        Disposable categoryDisposable = repository.loadCompanyCategories().subscribe(new Consumer<ArrayList<CompanyCategory>>() {
            @Override
            public void accept(ArrayList<CompanyCategory> companyCategories) {
                repository.setCompanyCategories(companyCategories);
                reloadList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                reloadList();
            }
        });
        disposables.add(categoryDisposable);
    }

    @Override
    public void onReload() {
        loadCategories();
    }

    @Override
    public void onUserChanged(User user) {
        super.onUserChanged(user);
        // A user change refetches categories and reloads the list, as pull to refresh does.
        loadCategories();
    }

    /**
     * 加载合同
     */
    private void loadContracts() {
        // Requests under the tag "ContractList". The response fields pageNo and totalPages drive
        // paging. If either field is missing, the stack trace is printed and the previous values
        // are kept.
        String tag = "ContractList";

        apiClient.request(tag, repository.buildRequestParams(pageNo), new ResponseCallback<ArrayList<ContractListEntity>>() {
            @Override
            public void onSuccess(ArrayList<ContractListEntity> em, JSONObject data, String newToken) {
                try {
                    pageNo = data.getInt("pageNo");
                    totalPages = data.getInt("totalPages");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows are appended first, then the whole accumulated list is copied into
                // displayList, and only then is the empty state evaluated.
                for (ContractListEntity contract : em) {
                    allContracts.add(contract);
                }
                refreshLayout.setRefreshing(false);
                displayList.clear();
                displayList.addAll(allContracts);
                showEmptyState(false);
                // Example: a response with pageNo 3 and totalPages 3 ends paging. With 25 rows the
                // footer becomes COMPLETE; with 8 rows it is hidden (NONE). A response with pageNo
                // 2 of 3 sets pageNo to 3 for the next load-more call.
                if (totalPages == 0 || pageNo >= totalPages) {
                    if (adapter.getCount() > 10) {
                        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.COMPLETE);
                        adapter.refresh();
                    } else {
                        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
                        adapter.refresh();
                    }
                } else {
                    pageNo += 1;
                    adapter.setLoading(false);
                    adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.LOADING);
                    adapter.refresh();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Rows already loaded stay visible and the footer switches to ERROR for retry. The
                // network-failure empty view only appears if displayList is empty.
                refreshLayout.setRefreshing(false);
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.ERROR);
                adapter.refresh();
                showEmptyState(true);
            }
        });
    }

    /**
     * Sets the empty view's content first, then shows it only when displayList has no rows.
     * Request errors use the network-failure text; otherwise the text for having no contracts is
     * used.
     */
    private void showEmptyState(boolean requestError) {
        if (requestError) {
            emptyView.setEmptyContent(a(R.string.retry_network_fail),
                    a(R.string.retry_click),
                    R.drawable.icon_empty_network,
                    true);
        } else {
            String title = a(R.string.contract_first_empty);
            emptyView.setEmptyContent(title, "", R.drawable.icon_empty_contract);
        }
        emptyView.setVisibility(displayList.size() > 0 ? View.GONE : View.VISIBLE);
    }

}
