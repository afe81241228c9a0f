/*
 * Runs the home screen. It loads contract pages through ContractList, keeps them in contracts, and
 * rebuilds the flat items list that HomeAdapter draws whenever user info or contract data change.
 * onCreate prepares ContractList and its filters, onCreateView sets up the list and header
 * buttons, and onViewCreated binds the adapter and then loads page 1. Paging state lives in
 * currPage and totalPage. The adapter's status row asks for more through the load listener, and
 * each response resets the adapter's loading flag and status. Subscriptions collect in one
 * CompositeDisposable that is released in onDestroy.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.core.contract.ContractList;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.adapter.HomeAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.PartialSignature;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：待办提示（实名、企业认证）与合同列表。Rows are drawn by HomeAdapter by view type:
 * 1 title, 2 contract, 3 spacer, 4 todo, 5 app tip.
 */
public class MainFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Handed to HomeAdapter by reference; refreshGuide clears and refills this same list, so the
     * adapter shows the new rows after a notify.
     */
    private final List<ListItem> items = new ArrayList<>();
    /**
     * Every contract loaded across pages, in load order; a page 1 response replaces it.
     */
    private final ArrayList<ContractListEntity> contracts = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ContractList contractList;
    private UserInfo userInfo;
    /**
     * Last page that loaded successfully, starting at 1; totalPage comes from the latest response.
     */
    private int currPage = 1;
    private int totalPage = 1;

    /**
     * One row of the home list: its view type and what the row shows.
     */
    public static class ListItem {
        private final int viewType;
        private final Object data;

        public ListItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public int getViewType() {
            return viewType;
        }

        public Object getData() {
            return data;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = getClass().getSimpleName();
        contractList = new ContractList(getContext(), logTag);
        // The filters are set up and applied here, before onViewCreated builds the first query.
        contractList.initFilters();
        contractList.applySelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // These casts expect the host activity to be MainActivity.
        rootView.findViewById(R.id.iv_menu).setOnClickListener(v -> ((MainActivity) getActivity()).openDrawer());
        rootView.findViewById(R.id.tv_title).setOnClickListener(v -> ((MainActivity) getActivity()).showCompanyDialog());
        rootView.findViewById(R.id.btn_start).setOnClickListener(v -> startContract());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is bound before the first load so the response finds it and can set its
        // status.
        bindAdapter();
        refreshContractList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending page loads from delivering results to a fragment that is gone.
        disposables.dispose();
        contractList.onDestroy();
    }

    /**
     * The adapter keeps the tenant it was made with, so a new user info gets a new adapter.
     */
    private void bindAdapter() {
        // setUserInfo can arrive before the view exists; the adapter is then made in
        // onViewCreated.
        if (recyclerView == null) return;
        adapter = new HomeAdapter((AppCompatActivity) getActivity(), items, getTenantId());
        recyclerView.setAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that loaded.
                loadContracts(currPage + 1);
            }

            @Override
            public void onReload() {
                // After an error this asks for page 1 if nothing has loaded yet. Otherwise it
                // retries the page that failed, since currPage only moves on success.
                loadContracts(contracts.isEmpty() ? 1 : currPage + 1);
            }
        });
    }

    private String getTenantId() {
        if (userInfo != null && userInfo.getEmployee() != null && userInfo.getEmployee().getCompany() != null) {
            return userInfo.getEmployee().getCompany().getId();
        }
        // An empty id means no company, which refreshGuide reads as no company-auth to-do.
        return "";
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        TextView titleView = getView() == null ? null : getView().findViewById(R.id.tv_title);
        if (titleView != null) {
            String company = PrefUtils.getCompanyName(getContext());
            // Falls back to the personal label when no company name is stored.
            titleView.setText(company == null || company.isEmpty() ? getString(R.string.nav_user_type_personal) : company);
        }
        bindAdapter();
        refreshGuide();
    }

    /**
     * Rebuilds the rows: app tip, todos for a missing real name or company auth, then the
     * contracts loaded so far.
     */
    public void refreshGuide() {
        // Example: tip off, real name missing and company auth FULL give rows 4, 3 and 1, then one
        // 2 per contract. With no to-dos the spacer 3 is left out.
        items.clear();
        if (UserSession.showNewAppTip) {
            items.add(new ListItem(5, null));
        }
        boolean hasTodo = false;
        if (getContext() != null && !PrefUtils.isUserRealName(getContext())) {
            items.add(new ListItem(4, todo(4097, R.string.home_todo_real_name, R.string.home_todo_real_name_info)));
            hasTodo = true;
        }
        // Only a user with a company gets the company-auth to-do, and only while the stored level
        // is not FULL; a null level counts as not FULL.
        if (getContext() != null && !getTenantId().isEmpty()
                && !"FULL".equals(PrefUtils.getCompanyAuthLevel(getContext()))) {
            items.add(new ListItem(4, todo(4098, R.string.home_todo_company_auth, R.string.home_todo_company_auth_info)));
            hasTodo = true;
        }
        if (hasTodo) {
            // The spacer is added only after at least one to-do, to separate them from the title
            // row.
            items.add(new ListItem(3, null));
        }
        items.add(new ListItem(1, null));
        for (ContractListEntity entity : contracts) {
            items.add(new ListItem(2, entity));
        }
        notifyAdapterChanged();
    }

    /**
     * To-do rows carry a PartialSignature as their data: index tells the two to-dos apart,
     * keyShare holds the title string and signature holds the info string.
     */
    private PartialSignature todo(int index, int title, int info) {
        PartialSignature item = new PartialSignature();
        item.setIndex(index);
        item.setKeyShare(getString(title));
        item.setSignature(getString(info));
        return item;
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshContractList() {
        loadContracts(1);
    }

    private void loadContracts(int page) {
        if (contractList == null) return;
        // Each response either appends its page or, for page 1, replaces every contract; it then
        // updates paging and rebuilds the rows.
        disposables.add(contractList.loadContracts(contractList.buildQueryJson(page)).subscribe(bean -> {
            // Clearing inside the callback, not before the request, keeps the old rows on screen
            // until the new first page arrives.
            if (page == 1) {
                contracts.clear();
            }
            if (bean.getLists() != null) {
                contracts.addAll(bean.getLists());
            }
            // Example: page 2 of 3 leaves the status LOADING, so reaching the end asks for page 3;
            // page 3 of 3 gives COMPLETE.
            currPage = page;
            totalPage = bean.getTotalPage();
            if (adapter != null) {
                // Resetting the flag lets the adapter's next scroll to the end ask for another
                // page.
                adapter.setLoading(false);
                adapter.setRecyclerStatus(currPage < totalPage ? PullToLoadAdapter.RecyclerStatus.LOADING : PullToLoadAdapter.RecyclerStatus.COMPLETE);
            }
            refreshGuide();
        }, throwable -> {
            ToastUtils.show(throwable.getMessage());
            if (adapter != null) {
                adapter.setLoading(false);
                adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                // refreshGuide is not called on failure, so the status row is redrawn here to show
                // the error.
                adapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Same rule as the main screen: an active user without a real name is asked to verify first.
     */
    private void startContract() {
        // Every other case opens contract start, including an inactive user without a real name.
        if (!PrefUtils.isUserRealName(getContext()) && PrefUtils.isUserActive(getContext())) {
            ((MainActivity) getActivity()).showRealNameDialog();
        } else {
            startActivity(new Intent(getActivity(), ContractStartActivity.class));
        }
    }
}
