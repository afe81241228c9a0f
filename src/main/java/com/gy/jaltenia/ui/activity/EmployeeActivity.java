/*
 * Lists the company's employees grouped and sorted by the pinyin initial of each name, with a side
 * letter bar to jump and a search overlay. loadEmployees fetches the list through UserApi. It
 * replaces allEmployees, gives each employee a pinyin and sort letter in groupByInitial, sorts
 * them with EmployeeComparator, then copies them into displayedEmployees, which listAdapter draws.
 * Two adapters share one RecyclerView: tapping the search bar swaps in searchAdapter, each
 * keystroke filters allEmployees into it, and cancel swaps listAdapter back. Failures show a toast
 * and the network-error empty view.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.adapter.SearchEmployeeAdapter;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.SearchTransparentView;
import com.gy.jaltenia.ui.view.SideBar;
import com.gy.jaltenia.util.PinyinUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EmployeeActivity extends BaseActivity {
    Context context = this;

    SwipeRefreshLayout refreshLayout;
    SearchTransparentView searchView;
    private TextView letterView;

    private RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    private EmptyView emptyView;

    SearchEmployeeAdapter listAdapter;
    SideBar sideBar;
    SearchEmployeeAdapter searchAdapter;

    private LinearLayout searchLayout;

    /**
     * onActivityResult reloads only for requestCodeInvite with RESULT_OK; the other two codes are
     * not checked there.
     */
    private final int requestCodeInvite = 999;
    private final int requestCodeEdit = 1000;
    private final int requestCodeSelect = 1001;
    /**
     * This is set from PrefUtils.isCompanyAdmin in initAdapter.
     */
    boolean hasPermission = false;
    private String requestTag;
    private UserApi authClient;

    /**
     * displayedEmployees is the list given to listAdapter and is only cleared and refilled in
     * place. allEmployees is reassigned on each load and is the source the search filters.
     */
    ArrayList<Employee> displayedEmployees = new ArrayList<>();
    ArrayList<Employee> allEmployees = new ArrayList<>();
    ArrayList<Employee> searchResults = new ArrayList<>();

    /**
     * These are the distinct uppercased first characters of the employees' pinyin, rebuilt and
     * sorted on every groupByInitial.
     */
    ArrayList<String> sideLetters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);

        setupViews();
        initAdapter();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * true is returned for every item, handled or not, so the menu event never passes on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.menu_add:
                    Intent intent = new Intent(this, EmployeeInviteActivity.class);
                    startActivity(intent);
                    break;
            }
        }

        return true;
    }

    private void setupViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_employee);
        recyclerView = (RecyclerView)findViewById(R.id.content_employee);
        sideBar = (SideBar)findViewById(R.id.sidebar_employee);
        letterView = (TextView)findViewById(R.id.letter_employee);
        sideBar.setTextView(letterView);
        emptyView = (EmptyView)findViewById(R.id.empty_employee);
        // The side bar starts hidden. In the shown code it becomes visible again only when a
        // search is cancelled.
        sideBar.setVisibility(View.GONE);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchView = (SearchTransparentView)findViewById(R.id.stv_search);
    }

    private void initAdapter() {
        hasPermission = PrefUtils.isCompanyAdmin(context);
        requestTag = "EmployeeActivity";
        authClient = new UserApi(context);

        refreshLayout.setColorSchemeResources(R.color.color_primary);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        searchAdapter = new SearchEmployeeAdapter(this);
        listAdapter = new SearchEmployeeAdapter(this);
        // listAdapter keeps displayedEmployees. Later loads mutate that list and call
        // notifyDataSetChanged instead of calling setList again.
        listAdapter.setList(displayedEmployees);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setRefreshing(true);
        loadEmployees();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmployees();
            }
        });


        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.setRefreshing(true);
                loadEmployees();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                if(listAdapter == null){
                    return;
                }

                // The first employee whose sort letter equals the touched letter is scrolled to
                // the top. Because the list is sorted, that is the head of the group. If no
                // employee has that letter, nothing scrolls.
                for(int i = 0; i < displayedEmployees.size(); i++){
                    if(displayedEmployees.get(i).getSortLetter().compareTo(s) == 0){
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search mode puts searchAdapter on the same RecyclerView and hides the side bar,
                // whose letters index only the full list.
                recyclerView.setAdapter(searchAdapter);
                sideBar.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });

        searchView.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setVisibility(View.GONE);
                searchView.clearSearch();
                // Cancel clears the query and the results, then restores the side bar and
                // listAdapter, so the full list reappears at once.
                searchAdapter.setList(null);
                sideBar.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(listAdapter);
            }
        });

        searchView.setSearchTextListener(new SearchTransparentView.OnSearchTextListener() {
            @Override
            public void onAfterTextChanged(Editable s, ListView record) {
                String query = s.toString();
                ArrayList<Employee> targets = new ArrayList<>();

                // The query is converted once by PinyinUtils.toPinyin. The converted string is
                // then tested against the raw name, the pinyin prefix and, uppercased, the
                // sort-letter prefix. Any one match keeps the employee, and a fresh list is handed
                // to searchAdapter on each keystroke.
                query = PinyinUtils.toPinyin(query);
                for (Employee employee : allEmployees) {
                    if (employee.getName().contains(query)
                            || employee.getPinyin().startsWith(query)
                            || employee.getSortLetter().startsWith(query.toUpperCase())) {
                        targets.add(employee);
                    }
                }

                searchAdapter.setList(targets);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, ListView record) {
            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, ListView record) {
            }
        });

    }

    /**
     * This fetches the same list as loadEmployees but only replaces allEmployees. It does not set
     * pinyin or sort letters and does not touch displayedEmployees or the adapter.
     */
    final void loadAllEmployees() {
        authClient.listEmployees(requestTag, PrefUtils.getCompanyId(context), new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onSuccess(ArrayList<Employee> resp, String message) {
                allEmployees = new ArrayList<>(resp);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(R.string.retry_network_fail);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    final void loadEmployees() {
        String orgId = PrefUtils.getCompanyId(context);
        authClient.listEmployees(requestTag, orgId, new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onSuccess(ArrayList<Employee> resp, String message) {
                // Clearing happens only once a reply arrives, so the old rows stay on screen while
                // the request is pending.
                displayedEmployees.clear();

                ArrayList<Employee> remoteEmployees = new ArrayList<>(resp);
                // allEmployees becomes the server list itself. It is sorted before
                // displayedEmployees takes its copy, so the rows come grouped by sort letter.
                allEmployees = remoteEmployees;
                sortEmployees();

                displayedEmployees.addAll(allEmployees);
                // This runs after addAll so the empty view's visibility reflects the new count.
                showEmptyView(false);

                listAdapter.notifyDataSetChanged();

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(R.string.retry_network_fail);
                // On failure displayedEmployees is left as it was. The network-error content is
                // set, but the empty view shows only if that list is empty.
                showEmptyView(true);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * This chooses the network-error content with a retry button or the plain "no employees" text.
     * Visibility comes from displayedEmployees' size alone.
     */
    private void showEmptyView(boolean isNetError) {
        String text = "";
        if (isNetError) {
            emptyView.setEmptyContent(getString(R.string.retry_network_fail),
                    getString(R.string.retry_click),
                    R.drawable.icon_empty_network, true);
        } else {
            text = "没有任何企业员工！";
            //add text
            emptyView.setEmptyContent(text, "", R.drawable.icon_empty_contract);
        }

        emptyView.setVisibility(displayedEmployees.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * groupByInitial runs first so that every employee has its pinyin and sort letter set before
     * EmployeeComparator compares them.
     */
    public void sortEmployees() {
        // classify employees by the first letters of their names.
        groupByInitial();
        Collections.sort(allEmployees, new EmployeeComparator(this));
    }

    private void groupByInitial() {
        sideLetters.clear();
        for(Employee employee : allEmployees) {
            // Employees with an empty name get an empty pinyin and the "#" sort letter, as on the
            // organisation screen, and add nothing to sideLetters.
            if(!TextUtils.isEmpty(employee.getName())){
                // The full pinyin of the name is stored on the employee for search. Only its first
                // character, uppercased, is used as the initial; for example "zhangsan" gives "Z".
                String initial = PinyinUtils.toPinyin(employee.getName());
                employee.setPinyin(initial);

                //side letter
                if(initial.length()>0)
                    initial = initial.substring(0, 1).toUpperCase();
                if(!sideLetters.contains(initial))
                    sideLetters.add(initial);
                // Only A–Z keeps its own group. A first character such as "3" goes under "#",
                // although "3" itself is still added to sideLetters.
                if (initial.matches("[A-Z]")) {
                    employee.setSortLetter(initial);
                } else {
                    employee.setSortLetter("#");
                }
            } else {
                employee.setPinyin("");
                employee.setSortLetter("#");
            }
        }
        // Natural String order puts digits and "" ahead of the letters A–Z.
        Collections.sort(sideLetters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCodeInvite && resultCode == RESULT_OK) {
            // A successful invite result shows the spinner and reloads the whole list from the
            // server.
            refreshLayout.setRefreshing(true);
            loadEmployees();
        }
    }

    /**
     * A message with what 0 carries an ArrayList<Employee> in obj that becomes the search result
     * list. Returning false lets the Handler's own handleMessage run afterwards too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                searchAdapter.setList((ArrayList<Employee>) msg.obj);
            }
            return false;
        }
    });
}
