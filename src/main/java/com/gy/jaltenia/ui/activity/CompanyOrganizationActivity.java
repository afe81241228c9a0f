/*
 * Shows a company's department tree as a drill-down list with a clickable breadcrumb path, a
 * letter side bar and an employee search, and opens an employee's details on click.
 * loadOrganization fetches the root department and every employee in one request. sortEmployees
 * gives each employee a pinyin and a sort letter and orders the full list, and showDepartment then
 * refills the two lists that OrganizationAdapter shares by reference. The path list holds the
 * chain from the root to the shown department: department clicks append to it, breadcrumb clicks
 * trim it, and each change is followed by updatePath and updateEmptyView. Without a company id in
 * the intent the screen finishes before any listener is attached.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.biz.callback.ApiCallback;
import com.gy.jaltenia.dal.jsonbean.CompanyOrganization;
import com.gy.jaltenia.dal.jsonbean.Department;
import com.gy.jaltenia.dal.jsonbean.EmployeeDesc;
import com.gy.jaltenia.ui.adapter.OrganizationAdapter;
import com.gy.jaltenia.ui.adapter.EmployeeSearchAdapter;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.SearchTransparentView;
import com.gy.jaltenia.ui.view.SideBar;
import com.gy.jaltenia.util.PinyinUtil;
import com.gy.jaltenia.util.SearchUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CompanyOrganizationActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HorizontalScrollView pathScroll;
    private LinearLayout pathHolder;

    private LinearLayout searchLayout;
    private SearchTransparentView searchView;
    private EmptyView emptyView;
    private SideBar sideBar;
    private TextView letterView;

    /**
     * This list and departmentEmployees are handed to the adapter in initData, so they are cleared
     * and refilled in place; assigning new lists would leave the adapter showing the old ones.
     */
    private ArrayList<Department> departments = new ArrayList<>(); // 当前部门的下级部门
    private ArrayList<EmployeeDesc> departmentEmployees = new ArrayList<>(); // 当前部门下的员工

    /**
     * The first entry is the root from the last load and the last entry is the department on
     * screen; loadOrganization resets it to the root alone.
     */
    private ArrayList<Department> path = new ArrayList<>(); // 当前部门路径

    private Department department; // 当前部门
    /**
     * Null until the first successful load, then sorted in place by sortEmployees; showDepartment
     * and the search both read it, so they depend on a completed load.
     */
    private ArrayList<EmployeeDesc> employees; // 全部员工

    private OrganizationAdapter adapter;
    private LinearLayoutManager layoutManager;

    private EmployeeSearchAdapter searchAdapter;

    /**
     * Distinct sort letters of the shown department's employees; updateSideBarVisibility hides the
     * side bar while this is empty.
     */
    private ArrayList<String> sortLetters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_organization);
        initViews();
        initData();
        // initData has already called finish() here, and the adapter was never created, so
        // attaching listeners would dereference a null adapter.
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        initListeners();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.color_primary);
        recyclerView = (RecyclerView) findViewById(R.id.content);
        pathScroll = (HorizontalScrollView) findViewById(R.id.path);
        pathHolder = (LinearLayout) findViewById(R.id.path_holder);
        searchLayout = (LinearLayout) findViewById(R.id.search);
        searchView = (SearchTransparentView) findViewById(R.id.search_holder);
        emptyView = (EmptyView) findViewById(R.id.empty);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        letterView = (TextView) findViewById(R.id.letter);
        sideBar.setTextView(letterView);
        // Kept hidden until updateSideBarVisibility finds letters and a scroll position past the
        // sub-department rows.
        sideBar.setVisibility(View.GONE);
    }

    private String companyId;
    private boolean isAdmin = false;

    private void initData() {
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        isAdmin = getIntent().getBooleanExtra("INTENT_EXTRA_IS_ADMIN", false);
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        TAG = CompanyOrganizationActivity.class.getSimpleName();
        userBizHandler = new UserBizHandler(mContext);

        // The adapter reads the two shared lists directly, which is why showDepartment only has to
        // refill them and notify.
        adapter = new OrganizationAdapter(this, departments, departmentEmployees);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchAdapter = new EmployeeSearchAdapter(this);

        // Runs last because it needs refreshLayout from initViews, userBizHandler and the adapter
        // set up above.
        loadOrganization();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrganization();
            }
        });
        adapter.setOnItemClickListener(new OrganizationAdapter.OrganizationItemListener() {
            @Override
            public void onDepartmentClick(Department department) {
                // 跳转到想要的部门
                showDepartment(department);
                // showDepartment runs before the path grows; afterwards the clicked department is
                // the last entry, so updatePath draws it as the final crumb without a separator.
                path.add(department);
                updatePath();
                updateEmptyView(false);
            }

            @Override
            public void onEmployeeClick(EmployeeDesc employee) {
                // 打开该员工的信息
                openEmployeeDetail(employee.getId());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateSideBarVisibility();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().hide();
                searchView.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnCancelClickListener(new SearchTransparentView.CancelClickListener() {
            @Override
            public void onCancelClick(View v) {
                getSupportActionBar().show();
                searchView.setVisibility(View.GONE);
            }
        });
        searchView.setSearchTextListener(new SearchTransparentView.SearchTextListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count, ListView listView) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, ListView listView) {
                // 根据输入内容搜索全部员工
                ArrayList<HashMap<Integer, Object>> searchEmployees = SearchUtil.searchEmployees(employees, s);
                listView.setDividerHeight(0);
                // The ListView comes from SearchTransparentView; the search adapter is attached on
                // the first keystroke, and later keystrokes only replace its data.
                if (!(listView.getAdapter() instanceof EmployeeSearchAdapter)) {
                    listView.setAdapter(searchAdapter);
                }
                listView.setVisibility(View.VISIBLE);
                searchAdapter.setData(searchEmployees);
                // The empty hint shows only when the search finds nothing.
                searchView.setEmptyVisibility(searchEmployees.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s, ListView listView) {

            }
        });
        searchAdapter.setOnEmployeeClickListener(new EmployeeSearchAdapter.EmployeeSearchListener() {
            @Override
            public void onEmployeeClick(EmployeeDesc employee) {
                // 打开所选的员工的详情
                openEmployeeDetail(employee.getId());
                // Clearing the text and hiding the search restores the same state that the cancel
                // button leaves.
                searchView.clearText();
                getSupportActionBar().show();
                searchView.setVisibility(View.GONE);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // The adapter is looked up by the first character of the touched letter; -1 means
                // no row has that letter, so the list does not move.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void loadOrganization() {
        // The spinner is turned on for both the first load and pull-to-refresh, and both callbacks
        // turn it off.
        refreshLayout.setRefreshing(true);
        userBizHandler.getOrganization(TAG, companyId, new ApiCallback<CompanyOrganization>() {
            @Override
            public void onSuccess(CompanyOrganization organization, String msg) {
                refreshLayout.setRefreshing(false);
                // The root department arrives with its children nested; the path bar is made
                // visible only when the root has at least one child and is left as it was
                // otherwise.
                department = organization.getDepartments();
                if (department.getChildren() != null && department.getChildren().size() > 0) {
                    pathScroll.setVisibility(View.VISIBLE);
                }
                // 把员工按首字母顺序排序
                employees = organization.getEmployees();
                // Sorting must come before showDepartment, which copies employees in list order
                // and builds the side-bar letters from the sort letters set here.
                sortEmployees();
                // 展示公司下的部门和员工，并重置路径
                showDepartment(department);
                // Every reload returns to the root and drops any path the user drilled into.
                path.clear();
                path.add(department);
                // 更新PathView
                updatePath();
                updateEmptyView(false);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                refreshLayout.setRefreshing(false);
                // 提示错误信息
                if (errCode == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(errMessage);
                }
            }
        });
    }

    /**
     * 展示部门下的下级部门和员工
     */
    private void showDepartment(Department department) {
        departments.clear();
        if (department.getChildren() != null) {
            departments.addAll(department.getChildren());
        }

        departmentEmployees.clear();
        // Level 0 marks the root, which lists every employee. Other levels keep only employees
        // whose departmentId equals this department's id exactly, so employees of deeper
        // sub-departments are not included.
        if (department.getLevel() == 0) {
            for (EmployeeDesc employee : employees) {
                departmentEmployees.add(employee);
            }
        } else {
            departmentEmployees.addAll(getEmployeesByDepartment(department.getId()));
        }

        // The adapter is notified after both lists are refilled, and updateSideBar runs afterwards
        // because it reads departmentEmployees.
        adapter.notifyDataSetChanged();
        updateSideBar();
    }

    /**
     * 当前部门没有员工时展示空画面
     */
    private void updateEmptyView(boolean hasNetWorkError) {
        // 展示员工为空的画面
        if (hasNetWorkError) {
            // The network-error layout with a retry action; every caller in this class passes
            // false.
            emptyView.setEmptyContent(getString(R.string.retry_network_fail),
                    getString(R.string.retry_click),
                    R.drawable.icon_empty_network, true);
        } else {
            String emptyTip = getString(R.string.company_no_employee);
            emptyView.setEmptyContent(emptyTip, "", R.drawable.icon_empty_employee);
        }
        // Depends on direct employees only: a department that has sub-departments but no employees
        // of its own still shows the empty view.
        emptyView.setVisibility(departmentEmployees.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void sortEmployees() {
        for (EmployeeDesc employee : employees) {
            // Employees with empty names get an empty pinyin and the "#" sort letter.
            if (TextUtils.isEmpty(employee.getName())) {
                employee.setPinyin("");
                employee.setSortLetter("#");
            } else {
                // 用户名转为拼音
                String pinyin = PinyinUtil.getPinyin(employee.getName());
                // 拼音小写
                employee.setPinyin(pinyin.toLowerCase());
                // 取拼音首字符并大写
                String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : pinyin;
                if (sortString.matches("[A-Z]")) {
                    employee.setSortLetter(sortString);
                } else {
                    employee.setSortLetter("#");
                }
            }
        }
        // Entries tagged "#" go after others and "@" goes before them. Entries with the same tag, and
        // any other pair, compare by lowercase pinyin, so sortEmployees must fill pinyin before this runs.
        Collections.sort(employees, new Comparator<EmployeeDesc>() {
            @Override
            public int compare(EmployeeDesc lhs, EmployeeDesc rhs) {
                // Worked case: "B" against "#" takes the second branch and returns -1, so B comes
                // first. "A" against "B" reaches the last branch, and because each sort letter is
                // the first letter of its pinyin, the pinyin comparison also orders the letters.
                if (TextUtils.equals(lhs.getSortLetter(), rhs.getSortLetter())) {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                } else if (("@".equals(lhs.getSortLetter())) || ("#".equals(rhs.getSortLetter()))) {
                    return -1;
                } else if (("#".equals(lhs.getSortLetter())) || ("@".equals(rhs.getSortLetter()))) {
                    return 1;
                } else {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                }
            }
        });
    }

    // 更新侧边字母栏
    private void updateSideBar() {
        // Rebuilt each time a department is shown, in the order employees first appear.
        sortLetters.clear();
        String sortLetter;
        for (int i = 0; i < departmentEmployees.size(); i++) {
            sortLetter = departmentEmployees.get(i).getSortLetter();
            if (!sortLetters.contains(sortLetter)) {
                sortLetters.add(sortLetter);
            }
        }
        // Natural String order puts "#" before "A"–"Z", so the side bar lists "#" first even
        // though the employee list puts "#" entries last.
        Collections.sort(sortLetters);
        sideBar.setCharLetters(sortLetters);
        updateSideBarVisibility();
    }

    /**
     * 返回指定部门下的员工
     */
    private ArrayList<EmployeeDesc> getEmployeesByDepartment(String departmentId) {
        ArrayList<EmployeeDesc> departmentList = new ArrayList<>();
        EmployeeDesc employee;
        String id;
        int size = employees.size();
        for (int i = 0; i < size; i++) {
            employee = employees.get(i);
            id = employee.getDepartmentId();
            // Employees with no department id are skipped. The departmentId argument must be
            // non-null because equals is called on it.
            if (id != null) {
                if (departmentId.equals(id)) {
                    departmentList.add(employee);
                }
            }
        }
        return departmentList;
    }

    /**
     * 更新绘制当前路径
     */
    private void updatePath() {
        // Rebuilt from scratch on every call. A gray department label comes first, and crumbs are
        // added only when the path has more than one entry, so at the root only the label appears.
        pathHolder.removeAllViews();
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.GRAY);
        textView.setText(getString(R.string.department));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        pathHolder.addView(textView);
        final int count = path.size();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                textView = new TextView(mContext);
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(params);
                textView.setTextColor(getResources().getColor(R.color.btn_normal));
                String text = path.get(i).getName();
                // For a path [Company, Sales, East], the crumbs read "Company > ", "Sales > " and
                // "East".
                textView.setText(text + (i < count - 1 ? " > " : ""));
                textView.setTextSize(13);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries after the clicked index are removed from the end backwards, so
                        // the remaining indices do not shift. With count 3 and index 0, this
                        // removes 2 and then 1, leaving the root; clicking the last crumb removes
                        // nothing and only redraws. The count captured here stays valid because
                        // every path change redraws the crumbs.
                        for (int i = count - 1; i >= index + 1; i--) {
                            path.remove(i);
                        }
                        showDepartment(path.get(index));
                        updatePath();
                        updateEmptyView(false);
                    }
                });
                pathHolder.addView(textView);
            }
        }
        // Posting defers the scroll until the new crumbs are laid out, so it reaches the new right
        // edge.
        pathHolder.post(new Runnable() {
            @Override
            public void run() {
                // 滚向最右边
                pathScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 设置侧边字母栏是否可见
     */
    private void updateSideBarVisibility() {
        // Shown only when the first visible position is at least the number of sub-departments and
        // there is at least one letter. With 3 sub-departments, a first visible position of 3
        // shows the bar and 2 hides it.
        if ((layoutManager.findFirstVisibleItemPosition() >= departments.size()) && (sortLetters.size() > 0)) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }

    private void openEmployeeDetail(String employeeId) {
        Intent intent = new Intent(this, EmployeeDetailActivity.class);
        // These keys match the ones EmployeeDetailActivity.initData reads.
        intent.putExtra("INTENT_EXTRA", employeeId);
        intent.putExtra("admin", isAdmin);
        startActivity(intent);
    }
}
