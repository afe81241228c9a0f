/*
 * Shows the contract list for one status with paging, pull to refresh and load more. The status
 * comes from the arguments under "INTENT_EXTRA" and defaults to "ALL", which means no status
 * filter. initViews binds the views and adapter, and loadFirstPage resets paging and requests page
 * 1. Each loadPage response appends to allContracts, copies that into displayList, and either
 * advances pageNo or ends paging. The empty-state text depends on the status and on PrefUtil's
 * first-use flag.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.http.callback.ResponseCallback;
import com.gy.jaltenia.http.client.ApiClient;
import com.gy.jaltenia.ui.adapter.ContractListAdapter;
import com.gy.jaltenia.ui.adapter.LoadMoreAdapter;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractListPagerFragment extends BaseFragment {
    private int pageNo;
    private int totalPages = 1;
    private int pageSize;
    private ContractListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private List<ContractListEntity> displayList = new ArrayList<>();
    private List<ContractListEntity> allContracts = new ArrayList<>();

    /**
     * "ALL" means no status filter; any other value is sent as the status and inserted into the
     * empty-state title.
     */
    private String statusFilter = "ALL";

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        tag = "ContractListPagerFragment";
        statusFilter = i().getString("INTENT_EXTRA", "ALL");
        apiClient = new ApiClient(k());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_pager, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before loadFirstPage, which uses refreshLayout and adapter.
        initViews(view);
        loadFirstPage();
        registerEvents();
    }

    @Override
    public void u() {
        super.u();
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_contract);
        emptyView = (EmptyView) root.findViewById(R.id.custom_empty);
        // Empty-view retry keeps pageNo and displayList and requests the same page again.
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                allContracts.clear();
                adapter.setLoading(false);
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
                adapter.refresh();
                loadPage();
            }
        });
        // New lists are created before the adapter is built, so the adapter gets the list that
        // loadPage later clears and refills.
        displayList = new ArrayList<>();
        allContracts = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
        adapter = new ContractListAdapter(k(), displayList);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(recyclerView);
        adapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }

            @Override
            public void onRetry() {
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.LOADING);
                adapter.refresh();
                loadPage();
            }
        });
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sr_contract);
        refreshLayout.setColorSchemeResources(R.color.color_primary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromStart();
            }
        });
    }

    /**
     * Unlike loadFirstPage, this keeps displayList until the response replaces it and does not
     * start the spinner itself. Pull to refresh, onReload and user changes use this path.
     */
    private void reloadFromStart() {
        pageNo = 1;
        allContracts.clear();
        adapter.setLoading(false);
        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
        adapter.refresh();
        loadPage();
    }

    private void loadFirstPage() {
        pageNo = 1;
        refreshLayout.setRefreshing(true);
        allContracts.clear();
        displayList.clear();
        adapter.setLoading(false);
        adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.NONE);
        adapter.refresh();
        adapter.setLoadMoreEnabled(true);
        loadPage();
    }

    @Override
    public void onReload() {
        reloadFromStart();
    }

    @Override
    public void onUserChanged(User user) {
        super.onUserChanged(user);
        reloadFromStart();
    }

    private void loadPage() {
        // Sends the tenant id from PrefUtil, the status and pageNo. JSONObject.put with a null
        // value removes the key, so "ALL" sends no status field.
        JSONObject req = new JSONObject();
        try {
            req.put("tenantId", PrefUtil.getTenantId(j()));
            req.put("status", statusFilter.equals("ALL") ? null : statusFilter);
            req.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request uses the fragment's tag field, which b() sets.
        apiClient.request(tag, req, new ResponseCallback<ArrayList<ContractListEntity>>() {
            @Override
            public void onSuccess(ArrayList<ContractListEntity> em, JSONObject data, String penetrateData) {
                try {
                    pageNo = data.getInt("pageNo");
                    totalPages = data.getInt("totalPages");
                    pageSize = data.getInt("pageSize");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (ContractListEntity contract : em) {
                    allContracts.add(contract);
                }
                refreshLayout.setRefreshing(false);
                displayList.clear();
                displayList.addAll(allContracts);
                showEmptyState(false);
                // Example: a response with pageNo 2 and totalPages 5 sets pageNo to 3 for the next
                // load-more call. pageNo 5 of 5, or totalPages 0, ends paging.
                if (totalPages == 0 || pageNo >= totalPages) {
                    if (adapter.getCount() > 10) {//超过10条合同，才显示下面的“没有更多内容了”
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
                // Loaded rows stay visible and the footer shows ERROR. The network-failure empty
                // view only appears if displayList is empty.
                refreshLayout.setRefreshing(false);
                adapter.setLoadMoreState(LoadMoreAdapter.LoadMoreState.ERROR);
                adapter.refresh();
                showEmptyState(true);
            }
        });
    }

    private void showEmptyState(boolean requestError) {
        if (requestError) {
            emptyView.setEmptyContent(a(R.string.retry_network_fail),
                    a(R.string.retry_click),
                    R.drawable.icon_empty_network,
                    true);
        } else {
            String title;
            // For "ALL" on first use with no rows, the method returns before touching the empty
            // view, so its content and visibility stay as they were. Otherwise the title is
            // contract_empty_title formatted with the status, or with an empty string for "ALL".
            if (statusFilter.equals("ALL") && PrefUtil.isFirstUse(j())) {
                title = a(R.string.contract_first_empty);
                if (displayList.size() == 0) {
                    return;
                }
            } else {
                title = String.format(a(R.string.contract_empty_title),
                        statusFilter.equals("ALL") ? "" : statusFilter);
            }
            emptyView.setEmptyContent(title, "", R.drawable.icon_empty_contract);
        }
        // The empty view is shown only when no rows are displayed, whichever content was set
        // above.
        emptyView.setVisibility(displayList.size() >  0 ? View.GONE : View.VISIBLE);
    }

}
