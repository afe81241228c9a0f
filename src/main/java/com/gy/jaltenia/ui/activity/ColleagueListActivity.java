/*
 * Shows the company's colleagues as a paged RecyclerView list with pull-to-refresh, load-more and
 * an empty view. onCreate finds the views, then builds the adapter and fires the first load, then
 * wires the listeners. Every path funnels into loadColleagues. It asks the ApiClient for page
 * pageNo of pageSize items and appends the reply to the shared colleagues list that the adapter
 * draws. A full page advances pageNo and keeps load-more alive, and a short page switches it off.
 * A failure shows a toast and, when nothing is listed yet, the network-error empty view with a
 * retry button.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.dal.jsonbean.ColleagueResp;
import com.gy.jaltenia.ui.adapter.ColleagueAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.Colleague;
import com.gy.jaltenia.ui.view.LinearDividerDecoration;
import com.gy.jaltenia.ui.view.EmptyView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：
 * <p>公司同事页面</p>
 */

public class ColleagueListActivity extends BaseActivity {
    Context context = this;
    private String requestTag;
    private ApiClient authClient;

    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;

    ColleagueAdapter adapter;
    /**
     * This list object is handed to ColleagueAdapter once. Afterwards it is only cleared and
     * appended to, never reassigned, so notifyDataSetChanged is enough to redraw it.
     */
    ArrayList<Colleague> colleagues = new ArrayList<>();
    private final int pageSize = 10;
    /**
     * This is the 1-based number of the next page to request. A refresh resets it to 1, and a full
     * page raises it by one after the reply.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague);

        findViews();
        initAdapter();
        setupListeners();
    }

    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_colleague);
        recyclerView = (RecyclerView)findViewById(R.id.content_colleague);
        emptyView = (EmptyView)findViewById(R.id.empty_colleague);
    }

    private void initAdapter() {
        requestTag = "ColleagueListActivity";
        authClient = new ApiClient(context);

        refreshLayout.setColorSchemeResources(R.color.color_primary);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, 1, 1,
                context.getResources().getColor(R.color.color_gray)));

        adapter = new ColleagueAdapter(this, colleagues);
        recyclerView.setAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);

        // The spinner is switched on by hand because a programmatic first load does not trigger
        // the swipe gesture. refresh=false is enough here since the list is still empty and pageNo
        // is already 1.
        refreshLayout.setRefreshing(true);
        loadColleagues(false);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadColleagues(true);
            }
        });

        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                // A list whose size is below pageSize or not a multiple of it means the last page
                // was short, so nothing more is asked for. With pageSize 10, 23 items gives 23 %
                // 10 = 3 and the footer is removed. 20 items requests page pageNo.
                if (colleagues.size() < pageSize || colleagues.size() % pageSize != 0) {
                    // disable auto load more
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                } else {
                    // do load more
                    loadColleagues(false);
                }
            }

            @Override
            public void onReload() {
                // Reload asks again for the current pageNo without clearing, so rows already shown
                // stay and the retried page is appended.
                loadColleagues(false);
            }
        });

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the retry button or the empty view itself both refresh from page 1 with
                // the spinner showing.
                refreshLayout.setRefreshing(true);
                loadColleagues(true);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                loadColleagues(true);
            }
        });
    }

    private void loadColleagues(final boolean refresh) {
        // A refresh empties the list and redraws before the request, so old rows vanish at once
        // and the reply fills page 1 from scratch.
        if (refresh) {
            pageNo = 1;
            colleagues.clear();
            adapter.notifyDataSetChanged();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        authClient.getColleagues(requestTag, params, new ApiClient.NormalCallbackListener<ColleagueResp>() {
            @Override
            public void onSuccess(ColleagueResp resp) {
                List<Colleague> result = resp.getReturnObj();
                colleagues.addAll(result);
                //no more or full more
                if (result.size() < pageSize || result.size() % pageSize != 0) {
                    // This is the short-page case, e.g. 7 of 10 items. No further page is assumed,
                    // so the load-more footer is dropped and pageNo stays where it is.
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    adapter.setLoading(false);
                } else {
                    // A full page of 10 keeps the footer in its loading state and moves pageNo on,
                    // so the next onLoadMore fetches the following page.
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                    adapter.setLoading(false);
                    pageNo++;
                }

                adapter.notifyDataSetChanged();
                // The empty view is hidden or shown from the list size alone, so an empty first
                // page shows the "no content" text.
                showEmptyView(false);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(R.string.retry_network_fail);
                // After a failure with rows already listed, only the toast appears and the
                // existing rows stay visible.
                if (colleagues.size() == 0) {
                    showEmptyView(true);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * This sets either the network-error content with a retry button or the plain empty content.
     * Visibility then depends only on whether colleagues has any rows, so the content is set even
     * when the view stays hidden.
     */
    final void showEmptyView(boolean isNetError) {
        String text = "";
        if (isNetError) {
            emptyView.setEmptyContent(getString(R.string.retry_network_fail),
                    getString(R.string.retry_click),
                    R.drawable.icon_empty_network, true);
        } else {
            text = getString(R.string.contract_first_empty);
            //add text
            emptyView.setEmptyContent(text, "", R.drawable.icon_empty_contract);
        }

        emptyView.setVisibility(colleagues.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
