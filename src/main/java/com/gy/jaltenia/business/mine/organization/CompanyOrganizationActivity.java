/*
 * Shows a company's departments and employees. It loads the organization for the company id passed
 * in the Intent, corrects department levels, sorts employees by pinyin letter, and lists the
 * selected department's employees in a RecyclerView with an A–Z side bar. The department picker
 * and the breadcrumb bar both edit pathStack and then call showDepartment, refreshPathBar and
 * updateEmptyView. A search overlay filters the full employee list, and the header's right image
 * toggles whether dismissed employees are shown, refreshing both the department list and any
 * visible search; picking an employee in either list opens EmployeeDetailActivity.
 */
package com.gy.jaltenia.business.mine.organization;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.CompanyOrganization;
import com.gy.jaltenia.dal.jsonbean.Department;
import com.gy.jaltenia.dal.jsonbean.EmployeeDesc;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.organization.DepartmentsView;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.PinyinUtils;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.SearchFilter;
import com.gy.jaltenia.ui.adapter.EmployeeAdapter;
import com.gy.jaltenia.ui.adapter.EmployeeListAdapter;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.SearchTransparentView;
import com.gy.jaltenia.ui.view.SideBar;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.locale.LanguageUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class CompanyOrganizationActivity extends BaseActivity {

    private SideBar sideBar;
    private TextView letterView;
    private EmptyView emptyView;
    private RelativeLayout rlPath;
    private RelativeLayout rlExpand;
    private ImageView ivExpand;

    private DepartmentsView departmentsView;
    private HorizontalScrollView pathScroll;
    private LinearLayout pathHolder;
    private LinearLayout searchLayout;
    private SearchTransparentView searchHolder;
    private LinearLayoutManager layoutManager;
    private EmployeeListAdapter searchAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmployeeAdapter employeeAdapter;
    /**
     * Full employee list from the last successful load; both the department view and the search
     * read it, and it stays null until the first load succeeds.
     */
    private ArrayList<EmployeeDesc> employees;
    /**
     * Top of the tree returned by the server; onExpandClick does nothing while it is still null.
     */
    private Department rootDepartment;
    /**
     * Department shown now, kept so toggling dismissed employees can rebuild the same list.
     */
    private Department currentDepartment;
    private String companyId;

    /**
     * The same list instance is handed to employeeAdapter, so it is only cleared and refilled in
     * place, never reassigned, or the adapter would keep showing stale rows.
     */
    private ArrayList<EmployeeDesc> displayedEmployees = new ArrayList<>();
    /**
     * Breadcrumb entries from the root down to the current department, ordered by level;
     * loadOrganization resets it to just the root.
     */
    private ArrayList<Department> pathStack = new ArrayList<>();

    /**
     * Last search text and result list, remembered so toggling dismissed employees can rerun the
     * visible search.
     */
    private CharSequence searchText;
    private ListView searchListView;

    /**
     * Distinct sort letters of the displayed employees, sorted with "#" last; the side bar reads
     * it, and so does the scroll listener that maps a section to its index.
     */
    private ArrayList<String> sortLetters = new ArrayList<>();
    private boolean isAdmin = false;
    /**
     * Dismissed employees are listed by default; toggleLeaveEmployee flips this.
     */
    private boolean showLeave = true;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_company_organization;
    }

    @Override
    protected void initViews() {
        // Without a company id there is nothing to load, so the screen closes at once.
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        isAdmin = getIntent().getBooleanExtra("INTENT_EXTRA_IS_ADMIN", false);
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        userApi = new UserApi(context);
    }

    @Override
    protected void initPresenters() {
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(com.jaltenia.library.R.color.color_primary);
        recyclerView = findViewById(R.id.content);
        rlPath = findViewById(R.id.rl_path);
        pathScroll = (HorizontalScrollView) findViewById(R.id.path);
        rlExpand = findViewById(R.id.rl_expand);
        ivExpand = findViewById(R.id.iv_expand);
        departmentsView = findViewById(R.id.depart_view);
        pathHolder = findViewById(R.id.path_holder);
        searchLayout = findViewById(R.id.search);
        searchHolder = findViewById(R.id.search_holder);
        emptyView = findViewById(R.id.empty);
        sideBar = findViewById(R.id.sidebar);
        letterView = findViewById(R.id.letter);
        sideBar.setTextView(letterView);
        // The side bar needs the space taken by the status bar plus the 45dp header to map touch
        // positions to letters.
        int actionAndStatusBarHeight = StatusBarUtils.getStatusBarHeight(this) + DisplayUtil.dp2px(45);
        sideBar.setActionAndStatusBarHeight(actionAndStatusBarHeight);
        // Hidden until updateSideLetters finds at least one letter.
        sideBar.setVisibility(View.GONE);
        sideBar.setFollowTouch(true);
        departmentsView.setAnimView(ivExpand);

        employeeAdapter = new EmployeeAdapter(this, displayedEmployees);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(employeeAdapter);

        searchAdapter = new EmployeeListAdapter(this);

        getCommonHeader().setRightImageVisible(true);
        getCommonHeader().setRightImageResource(R.drawable.icon_leave_employee_show);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
        // The title is replaced only when the target language is "cn".
        if ("cn".equals(LanguageUtil.getTargetLanguage(this))) {
            setTitleText(ProprietaryNames.getProprietaryLabel() + "与成员");
        }
    }

    @Override
    protected void initData() {
        // initViews finished the screen when there is no company id: there is nothing to load.
        if (isFinishing()) {
            return;
        }
        loadOrganization();
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrganization();
            }
        });
        employeeAdapter.setOnEmployeeClickListener(new EmployeeAdapter.OnEmployeeClickListener() {
            @Override
            public void onEmployeeClick(EmployeeDesc item) {
                // Tapping a row opens the detail screen for that employee id.
                openEmployeeDetail(item.getId());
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
                // Opening search closes the department picker so the two overlays don't stack.
                departmentsView.hide();
                searchHolder.setVisibility(View.VISIBLE);
            }
        });
        searchHolder.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {
            @Override
            public void onClick(View v) {
                searchHolder.setVisibility(View.INVISIBLE);
            }
        });
        searchHolder.setSearchTextListener(new SearchTransparentView.OnSearchTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, ListView listView) {
                // Caches the list view and text so toggleLeaveEmployee can repeat this search
                // later.
                searchListView = listView;
                searchText = s;
                showSearchResult(s, listView);
            }

            @Override
            public void onAfterTextChanged(Editable s, ListView listView) {

            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, ListView listView) {

            }
        });
        searchAdapter.setListener(new EmployeeListAdapter.OnEmployeeSelectedListener() {
            @Override
            public void onEmployeeSelected(EmployeeDesc employee) {
                // After opening the detail screen, the search is cleared and hidden so the user
                // returns to the department list.
                openEmployeeDetail(employee.getId());
                searchHolder.clearSearch();
                searchHolder.setVisibility(View.GONE);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // getPositionForSection gives -1 when no row has this letter; in that case the
                // list does not move, and an offset of 0 places the first matching row at the top.
                int position = employeeAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (layoutManager instanceof LinearLayoutManager) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // The side bar highlight follows the section of the first visible row.
                        int section = employeeAdapter.getSectionForPosition(firstVisibleItem);
                        // Once the last row is visible, the last row's section is used instead, so
                        // the final letter is highlighted at the bottom of the list.
                        if (lastVisibleItem == employeeAdapter.getItemCount() - 1) {
                            section = employeeAdapter.getSectionForPosition(lastVisibleItem);
                        }
                        int number = section;//获取数据第一个item分区字符
                        // Turns the section character into its index in sortLetters; with letters
                        // ["A","C","#"] and the first row in section 'C', the loop finds index 1
                        // and setChoose(1) is called.
                        if (sortLetters != null && sortLetters.size() > 0) {
                            for (int i = 0; i < sortLetters.size(); i++) {
                                if (sortLetters.get(i).charAt(0) == number) {
                                    number = i;
                                    break;
                                }
                            }
                        }
                        sideBar.setChoose(number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        departmentsView.setOnItemClickListener(new DepartmentsView.OnItemClickListener() {
            @Override
            public void onItemClick(Department department) {
                // Needs pathStack to be non-empty, which loadOrganization ensures by pushing the
                // root. Picking a department no deeper than the current end removes every entry at
                // that level or below before appending. With path [root(0), A(1), A1(2)], picking
                // B(1) leaves [root], then [root, B]; picking a level-3 department under A1 simply
                // appends it.
                int level = department.getLevel();
                int topLevel = pathStack.get(pathStack.size() - 1).getLevel();
                if (level <= topLevel) {
                    Iterator<Department> iterator = pathStack.iterator();
                    while (iterator.hasNext()) {
                        Department d = iterator.next();
                        if (d.getLevel() >= level) {
                            iterator.remove();
                        }
                    }
                }
                pathStack.add(department);
                refreshPathBar();
                // Unlike a breadcrumb click, this does not reset the picker's data.
                showDepartment(department);
                updateEmptyView(false);
            }
        });

        rlExpand.setOnClickListener(v -> {
            onExpandClick(v);
        });
    }

    // Makes every child's level deeper than its parent's, recursively.
    private void adjustLevels(Department department) {
        ArrayList<Department> children = department.children;
        if (department.child && children != null && !children.isEmpty()) {
            for (Department child : children) {
                // Example: a parent at level 2 with a child marked level 1 moves the child to 3; a
                // child already at level 5 keeps it. Only departments whose child flag is set are
                // descended into.
                int level = department.level;
                if (level >= child.level) {
                    child.level = level + 1;
                }
                adjustLevels(child);
            }
        }
    }

    /**
     * All employees for the root view, leaving out dismissed ones unless showLeave is true.
     */
    private ArrayList<EmployeeDesc> getActiveEmployees() {
        ArrayList<EmployeeDesc> list = new ArrayList<>();
        for (int i = 0, size = employees.size(); i < size; i++) {
            EmployeeDesc desc = employees.get(i);
            if (showLeave || !desc.isDismissed()) {
                list.add(desc);
            }
        }
        return list;
    }

    /**
     * Walks the tree and returns the ids of departments that have no children, never the ids of
     * departments that have them; children [A with [A1, A2], B] gives [A1, A2, B]. A null or empty
     * list gives an empty result.
     */
    private ArrayList<String> collectLeafIds(ArrayList<Department> children) {
        ArrayList<String> result = new ArrayList<>();
        if (children == null || children.size() == 0) {
            return result;
        }
        for (Department department : children) {
            ArrayList<String> grandchildList = collectLeafIds(department.getChildren());
            if (grandchildList.size() != 0) {
                result.addAll(grandchildList);
            } else {
                result.add(department.getId());
            }
        }
        return result;
    }

    /**
     * Matches employees against the given department's own id, put first, plus the leaf ids below
     * it. An employee listed in any of them is kept, subject to the showLeave filter.
     */
    private ArrayList<EmployeeDesc> getDepartmentEmployees(Department department) {
        ArrayList<String> leafIds = collectLeafIds(department.getChildren());
        leafIds.add(0, department.getId());
        ArrayList<EmployeeDesc> result = new ArrayList<>();
        for (int i = 0, size = employees.size(); i < size; i++) {
            EmployeeDesc desc = employees.get(i);
            if (containsAny(leafIds, desc.getDepartmentIds()) &&
                    (showLeave || !desc.isDismissed())) {
                result.add(desc);
            }
        }
        return result;
    }

    private void loadOrganization() {
        // The spinner is stopped in both the success and the failure callbacks.
        refreshLayout.setRefreshing(true);
        userApi.getDepartmentRoot(tag, companyId, new ResultCallback<CompanyOrganization>() {
            @Override
            public void onSuccess(CompanyOrganization organization, String message) {
                refreshLayout.setRefreshing(false);
                rootDepartment = organization.getDepartments();
                // Levels must be corrected before the picker gets the tree and before any
                // pathStack comparison relies on them.
                adjustLevels(rootDepartment);
                departmentsView.setData(rootDepartment);
                departmentsView.setTotalDepartment(rootDepartment);
                // The path bar is made visible only when the root has more than one child; this
                // code never hides it again.
                if (rootDepartment.getChildren() != null && rootDepartment.getChildren().size() > 1){
                    rlPath.setVisibility(View.VISIBLE);
                }
                employees = organization.getEmployees();
                // Sorting fills in pinyin and sort letters, which must happen before
                // showDepartment builds the side bar letters.
                sortEmployees();
                showDepartment(rootDepartment);
                // Every reload returns navigation to the root, whatever department was open
                // before.
                pathStack.clear();
                pathStack.add(rootDepartment);
                refreshPathBar();
                updateEmptyView(false);
            }

            @Override
            public void onFailure(int code, String message) {
                refreshLayout.setRefreshing(false);
                // Code -1 gets the generic server error text; any other code shows the message
                // from the server.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * True when any id appears in both lists; a null or empty list on either side gives false. The
     * nested loop compares every pair.
     */
    private boolean containsAny(ArrayList<String> idList, ArrayList<String> deptIds) {
        if (idList == null || idList.isEmpty() || deptIds == null || deptIds.isEmpty()) {
            return false;
        }
        for (String id : idList) {
            for (String deptId : deptIds) {
                if (TextUtils.equals(id, deptId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openEmployeeDetail(String employeeId) {
        Intent intent = new Intent(this, EmployeeDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", employeeId);
        // The detail screen also receives whether the user is an admin.
        intent.putExtra("admin", isAdmin);
        startActivity(intent);
    }

    private void onExpandClick(View v) {
        if (rootDepartment == null) {
            return;
        }
        departmentsView.toggle();
    }

    private void scrollPathToEnd() {
        pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
    /**
     * The empty view is shown only when displayedEmployees is empty, so this must run after
     * showDepartment has refilled that list.
     */
    private void updateEmptyView(boolean noNetwork) {
        if (noNetwork) {
            String msg = getString(R.string.common_retry_network_fail);
            String btnStr = getString(R.string.common_re_load);
            emptyView.setEmptyContent(msg, btnStr, R.drawable.icon_empty_network, true);
        } else {
            String msg = getString(R.string.company_no_employee);
            emptyView.setEmptyContent(msg, "", R.drawable.icon_empty_data);
        }

        int visibility = displayedEmployees.size() > 0 ? View.GONE : View.VISIBLE;
        emptyView.setVisibility(visibility);
    }

    // Rebuilds the breadcrumb of departments from the root to the current one.
    private void refreshPathBar() {
        // Every call creates new TextViews and click listeners from scratch.
        pathHolder.removeAllViews();
        int size = pathStack.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(context);
                // The last entry, the current department, is grey and every earlier entry is blue;
                // a single root entry is grey too.
                if (size == 1) {
                    tv.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_third));
                } else {
                    if (i == size - 1) {
                        tv.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_third));
                    } else {
                        tv.setTextColor(getResources().getColor(com.jaltenia.library.R.color.theme_blue));
                    }
                }

                final Department c = pathStack.get(i);
                tv.setText(c.getName());
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // Every entry after the first gets the ic_more icon on its left as a separator.
                if (i != 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_more);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(drawable, null, null, null);
                }
                tv.setCompoundDrawablePadding(DisplayUtil.dp2px(6));

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A breadcrumb click drops all entries deeper than the clicked one;
                        // [root(0), A(1), A1(2)] clicked on A becomes [root, A]. The picker is
                        // then reset to show that department's tree.
                        int clickedLevel = c.getLevel();
                        Iterator<Department> iterator = pathStack.iterator();
                        while (iterator.hasNext()) {
                            Department pathEntry = iterator.next();
                            if (pathEntry.getLevel() > clickedLevel) {
                                iterator.remove();
                            }
                        }
                        showDepartment(c);
                        departmentsView.setData(c);
                        refreshPathBar();
                        updateEmptyView(false);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, DisplayUtil.dp2px(6), 0);
                tv.setLayoutParams(params);
                pathHolder.addView(tv);
            }
        }
        // Posted so the scroll runs after the new children are laid out and their widths are
        // known, keeping the current department in view.
        pathHolder.post(() -> scrollPathToEnd());
    }

    private void updateSideLetters() {
        sortLetters.clear();
        for (int i = 0; i < displayedEmployees.size(); i++) {
            EmployeeDesc user = displayedEmployees.get(i);
            String letter = user.getSortLetter();
            // Each letter is added only once.
            if (!sortLetters.contains(letter)) {
                sortLetters.add(letter);
            }
        }
        // '#' sorts before 'A', so it is moved to the end after sorting: ["#","A","B"] becomes
        // ["A","B","#"].
        Collections.sort(sortLetters);
        if (sortLetters.contains("#")) {
            sortLetters.remove("#");
            sortLetters.add("#");
        }
        sideBar.setCharLetters(sortLetters);
        updateSideBarVisibility();
    }

    private void showDepartment(Department department) {
        if (department == null) {
            return;
        }
        currentDepartment = department;
        displayedEmployees.clear();
        int level = department.getLevel();
        // Level 0 marks the root, which lists every employee instead of matching department ids.
        if (level == 0) {
            displayedEmployees.addAll(getActiveEmployees());
        } else {
            displayedEmployees.addAll(getDepartmentEmployees(department));
        }
        employeeAdapter.notifyDataSetChanged();
        updateSideLetters();
    }

    private void updateSideBarVisibility() {
        // The side bar is shown only when there is at least one letter, so it disappears for an
        // empty department.
        if (sortLetters.size() > 0) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }

    private void toggleLeaveEmployee() {
        showLeave = !showLeave;
        // A search is rerun only while its result list is visible, so it follows the new filter.
        if (searchListView != null && searchListView.getVisibility() == View.VISIBLE) {
            showSearchResult(searchText, searchListView);
        }
        showDepartment(currentDepartment);
        getCommonHeader().setRightImageResource(showLeave ? R.drawable.icon_leave_employee_show : R.drawable.icon_leave_employee_hide);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
        ToastUtils.show(showLeave ? getString(R.string.mine_organization_show_leave_employee)
                : getString(R.string.mine_organization_hide_leave_employee));
    }

    private void showSearchResult(CharSequence text, ListView listView) {
        // Empty text or a missing list returns early, leaving any earlier results as they are.
        if (TextUtils.isEmpty(text) || listView == null) {
            return;
        }
        // Search covers the whole company, not just the current department, and follows showLeave.
        ArrayList<HashMap<Integer, Object>> data = SearchFilter.filterEmployees(employees, text, showLeave);
        listView.setDividerHeight(0);
        // The shared searchAdapter is attached only when the list view has a different adapter, so
        // its scroll state survives later searches.
        if (!(listView.getAdapter() instanceof EmployeeListAdapter)) {
            listView.setAdapter(searchAdapter);
        }
        listView.setVisibility(View.VISIBLE);
        searchAdapter.updateEmployees(data);
        // The overlay's empty message is shown exactly when nothing matched.
        searchHolder.setEmptyVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }

    // Assigns pinyin and an A-Z sort letter ("#" otherwise) to each employee, then sorts them.
    public void sortEmployees() {
        for (EmployeeDesc user : employees) {
            // Employees without a name get an empty pinyin and the "#" sort letter.
            if (TextUtils.isEmpty(user.getName())) {
                user.setPinyin("");
                user.setSortLetter("#");
                continue;
            }
            // The stored pinyin is lowercased for comparing, while the sort letter comes from the
            // uppercased first character; a pinyin starting with "Zh" gives pinyin "zh…" and
            // letter "Z", while one starting with a digit gives "#".
            String pinyin = PinyinUtils.getPinyin(user.getName());
            user.setPinyin(pinyin.toLowerCase());
            if (pinyin.length() > 0) {
                pinyin = pinyin.substring(0, 1).toUpperCase();
            }
            if (pinyin.matches("[A-Z]")) {
                user.setSortLetter(pinyin);
            } else {
                user.setSortLetter("#");
            }
        }
        // Example: lhs "A" and rhs "#" return -1 through the second branch, so "#" employees end
        // up after every A–Z employee.
        Collections.sort(employees, new Comparator<EmployeeDesc>() {
            @Override
            public int compare(EmployeeDesc lhs, EmployeeDesc rhs) {
                // "@" sorts before everything and "#" after everything; equal letters and other
                // letters fall back to the lowercased pinyin.
                if (TextUtils.equals(lhs.getSortLetter(), rhs.getSortLetter())) {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                } else if ("@".equals(lhs.getSortLetter()) || "#".equals(rhs.getSortLetter())) {
                    return -1;
                } else if ("#".equals(lhs.getSortLetter()) || "@".equals(rhs.getSortLetter())) {
                    return 1;
                } else {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first because loadOrganization, started from initData, uses
        // refreshLayout and the adapters.
        initPresenters();
        initData();
        initEvent();
    }

    @Override
    public void onRightImageClick() {
        // The header's right image is the toggle for showing or hiding dismissed employees.
        toggleLeaveEmployee();
    }

}
