/*
 * Lets the user pick signers from the company's employee list and hands the marked list back to
 * the caller. loadEmployees fetches the employees and wraps each registered one in a SelectItem,
 * checked when its user id is among the ids passed in. sortEmployees groups the items by pinyin
 * initial, and refreshList copies them into items, which the employee adapter displays. Every
 * click on an employee or on the selected panel changes the checked flags, rebuilds selectedList
 * from items and refreshes the bottom bar. Search swaps the adapter to a filtered list, so
 * positions from clicks must be mapped back to items.
 */
package com.gy.jaltenia.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.PinyinUtils;
import com.gy.jaltenia.util.SearchFilter;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.ui.adapter.MemberSelectAdapter2;
import com.gy.jaltenia.ui.adapter.SealSelectAdapter;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.MaxHeightRecyclerView;
import com.gy.jaltenia.ui.view.SideBar;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddAuditSignListActivity extends BaseActivity {

  private MaxHeightRecyclerView chooseItemList;

  private SealSelectAdapter selectedAdapter;

  /**
   * List the employee adapter shows; refreshList refills it with the same SelectItem objects as
   * allEmployees, so checked flags are shared between the two.
   */
  private ArrayList<SelectItem> items = new ArrayList<>();
  /**
   * Employees built from the last successful response, sorted in place by sortEmployees.
   */
  private ArrayList<SelectItem> allEmployees = new ArrayList<>();
  /**
   * Distinct upper-cased first pinyin characters, sorted; the side bar shows these and the scroll
   * listener maps sections to indexes in this list.
   */
  private ArrayList<String> sectionLetters = new ArrayList<>();
  private MemberSelectAdapter2 employeeAdapter;
  // 是否为多选
  private boolean isMultiSelect = true;
  private boolean isShowOnly = false;
  private String companyId;
  private RecyclerView employeeRecycler;
  private LinearLayoutManager layoutManager;

  private ClearEditText searchInput;
  private RelativeLayout chooseItemLayout;
  private RelativeLayout selectLayout;
  private RelativeLayout bottomLayout;
  private TextView selectText;
  private TextView okButton;
  private TextView selectUpDownIcon;

  /**
   * User ids that arrive already chosen through the intent; used only while building items, to set
   * their checked flag.
   */
  private ArrayList<String> selectedIds = new ArrayList<>();

  private SideBar sideBar;
  private TextView letterText;
  private EmptyView emptyView;
  // 当前是否处于搜索状态
  private boolean isFiltering;
  /**
   * Result of the current search; click positions refer to this list while isFiltering is true.
   */
  private ArrayList<SelectItem> filteredItems;
  private boolean pending = false;

  /**
   * Checked subset of items, shared with the selected-panel adapter, so it must be rebuilt in
   * place rather than replaced.
   */
  private List<SelectItem> selectedList = new ArrayList<>();
  private String title;
  private int selectMode;
  private int selectIndex = -1;

  // 标识是否有滑动操作，用来区分是否由滑动操作触发的输入法收回
  private boolean isScrolling = true;
  private boolean multiplyWithNone;

  /**
   * Runs on the thread that created the activity and defers the selected-list rebuild and adapter
   * refresh until after the click handler has returned.
   */
  Handler handler = new Handler(msg -> {
      updateSelectedList();
      employeeAdapter.notifyDataSetChanged();
      selectedAdapter.notifyDataSetChanged();
      updateEmptyView(items);
      return false;
  });

  /**
   * Sorts allEmployees: "@" items first, "#" items last, the rest by lower-case pinyin, with a
   * missing pinyin compared as "". For example "li" sorts before "zhang", while a name whose sort
   * letter is "#" goes after both.
   */
  public void sortEmployees() {
    updateSortLetters();

    Collections.sort(allEmployees, new Comparator<SelectItem>() {
      @Override
      public int compare(SelectItem leftEmployee, SelectItem rightEmployee) {
        String leftLetter = leftEmployee.getSortLetter();
        String rightLetter = rightEmployee.getSortLetter();
        if (("@".equals(leftLetter) && !"@".equals(rightLetter)) || ("#".equals(rightLetter) && !"#".equals(leftLetter))) {
          return -1;
        } else if (("#".equals(leftLetter) && !"#".equals(rightLetter)) || ("@".equals(rightLetter) && !"@".equals(leftLetter))) {
          return 1;
        } else {
          String leftPinyin = leftEmployee.getPinyin() == null ? "" : leftEmployee.getPinyin();
          String rightPinyin = rightEmployee.getPinyin() == null ? "" : rightEmployee.getPinyin();
          return leftPinyin.compareTo(rightPinyin);
        }
      }
    });
  }

  /**
   * Must run before the comparator, since it fills in the pinyin and sort letter that the
   * comparator reads.
   */
  private void updateSortLetters() {
    sectionLetters.clear();
    for (SelectItem employee: allEmployees) {
      String name = employee.getName();
      // Nameless items get no pinyin or sort letter here, so the comparator treats their pinyin as
      // "".
      if (TextUtils.isEmpty(name)) {
        continue;
      }

      String pinyin = PinyinUtils.toPinyin(employee.getName());
      employee.setPinyin(pinyin.toLowerCase());
      // The section entry keeps the real first character, so a name starting with "3" adds "3" to
      // sectionLetters while its sort letter becomes "#".
      if (pinyin.length() > 0) {
        pinyin = pinyin.substring(0, 1).toUpperCase();
      }

      if (!sectionLetters.contains(pinyin)) {
        sectionLetters.add(pinyin);
      }

      if (pinyin.matches("[A-Z]")) {
        employee.setSortLetter(pinyin);
      } else {
        employee.setSortLetter("#");
      }
    }

    // Plain string order, so digit entries come before "A".
    Collections.sort(sectionLetters);
  }

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  protected int getExtraLayoutId() {
    return R.layout.activity_member_select;
  }

  @Override
  protected void initViews() {
    // Reads the launch options; runs while items is still empty, so updateSelectedList only clears
    // selectedList here.
    userApi = new UserApi(this);
    selectMode = getIntent().getIntExtra("INTENT_EXTRA_SELECT_MODE", 2304);
    title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
    isShowOnly = getIntent().getBooleanExtra("INTENT_EXTRA_IS_SHOW_ONLY", false);
    // 多选状态下，可以勾选“无”
    multiplyWithNone = getIntent().getBooleanExtra("INTENT_EXTRA_IS_MULTIPLY_WITH_NONE", false);
    companyId = PrefUtils.getCompanyId(this);

    selectedIds = getIntent().getStringArrayListExtra("INTENT_EXTRA");
    selectIndex = getIntent().getIntExtra("INTENT_EXTRA_INDEX", -1);
    updateSelectedList();
  }

  @Override
  protected void initPresenters() {

    // Binds the views and their listeners; initData and initEvent use these fields, so this has to
    // run before them.
    employeeRecycler = (RecyclerView) findViewById(R.id.content_employee);
    employeeRecycler.setEnabled(true);
    sideBar = (SideBar) findViewById(R.id.sidebar_employee);
    letterText = (TextView) findViewById(R.id.letter_employee);
    sideBar.setTextView(letterText);
    // 设置实际TitleBar的高度，用于滑动定位
    int height = StatusBarUtils.getStatusBarHeight(this)
        + DisplayUtil.dp2px(45.0F);
    sideBar.setActionAndStatusBarHeight(height);
    sideBar.setVisibility(View.GONE);
    sideBar.setFollowTouch(true);

    emptyView = (EmptyView) findViewById(R.id.empty_employee);
    String noResultText = getString(R.string.common_search_no_data);
    emptyView.setEmptyContent(noResultText, "", R.drawable.icon_empty_search);
    emptyView.setVisibility(View.GONE);

    searchInput = (ClearEditText) findViewById(R.id.view_search_head_input);
    searchInput.setCursorVisible(false);
    selectText = (TextView) findViewById(R.id.select_text);
    selectUpDownIcon = (TextView) findViewById(R.id.select_up_down);
    chooseItemLayout = (RelativeLayout) findViewById(R.id.choose_item_rr);
    selectLayout = (RelativeLayout) findViewById(R.id.select_rr);
    bottomLayout = (RelativeLayout) findViewById(R.id.choose_bottom_rr);
    chooseItemList = (MaxHeightRecyclerView) findViewById(R.id.choose_item);
    okButton = (TextView) findViewById(R.id.ok);
    selectedAdapter = new SealSelectAdapter(this, selectedList);
    chooseItemList.setLayoutManager(new LinearLayoutManager(this));
    chooseItemList.setAdapter(selectedAdapter);
    Typeface ht = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    selectUpDownIcon.setTypeface(ht);
    chooseItemLayout.setOnClickListener(view -> collapseChooseItems(view));
    // Setting isScrolling on tap keeps the next scroll callback from closing the keyboard that
    // this tap opens.
    searchInput.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isScrolling = true;
            searchInput.setCursorVisible(true);
        }
    });
    // 滑动后隐藏软键盘
    employeeRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View view, int i, int i1, int i2, int i3) {
            // 只有在未触发滑动事件的时候才收回软键盘
            if (!isScrolling) {
                KeyboardUtils.hideKeyboardFromView(getApplicationContext(),view);
            }
            isScrolling = false;
        }
    });

    // Giving the bar a listener makes it clickable, so taps on it are consumed instead of reaching
    // the list behind it.
    bottomLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    });
  }

  /**
   * Finishes without the empty-selection check the OK button makes.
   */
  @Override
  public void onRightClick() {
    finishWithResult();
  }

  @Override
  protected void initData() {
    setTitleText(getString(R.string.add_audit_sign_select_new));
    layoutManager = new LinearLayoutManager(this);
    employeeRecycler.setLayoutManager(layoutManager);
    employeeAdapter = new MemberSelectAdapter2(this, isShowOnly, items, selectMode);
    employeeRecycler.setAdapter(employeeAdapter);

    updateEmptyView(items);
    // 关闭条目刷新时的动画
    RecyclerView.ItemAnimator animator = employeeRecycler.getItemAnimator();
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) animator;
    itemAnimator.setSupportsChangeAnimations(false);

    // The list stays empty, with the empty view shown, until this request answers.
    loadEmployees();
  }

  @Override
  protected void initEvent() {
    // Removing from the selected panel unchecks the matching item in items by id, so the employee
    // list shows it unchecked after the refresh.
    selectedAdapter.setOnItemClickListener(new SealSelectAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, SelectItem item) {
        selectedList.remove(position);
        uncheckItem(item);
        employeeAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        refreshSelectedInfo();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (selectedList.size() == 0) {
          ToastUtils.show(getString(R.string.add_person_no));
        } else {
          finishWithResult();
        }
      }
    });

    selectLayout.setOnClickListener(view -> onSelectUpDownClick(view));

    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
      @Override
      public void onLetterChanged(String str) {
        // Jumps only when the adapter reports a position for the letter; -1 means no item starts
        // with it.
        int position = employeeAdapter.getPositionForSection(str.charAt(0));
        if (position != -1) {
          layoutManager.scrollToPositionWithOffset(position, 0);
        }
      }
    });

    employeeAdapter.setOnMemberClickListener(new MemberSelectAdapter2.OnMemberClickListener() {
      @Override
      public void onMemberClick(MemberSelectAdapter2.MemberHolder holder, int position) {
        // While searching, the click position indexes filteredItems, not items.
        ArrayList<SelectItem> displayItems = isFiltering ? filteredItems : items;
        SelectItem selectItem = displayItems.get(position);

        if (isMultiSelect) {
          // Required items keep their checked state in multi-select.
          if (!selectItem.isRequired()) {
            selectItem.setChecked(!selectItem.isChecked());
          }

          if (isFiltering) {
            items.set(items.indexOf(selectItem), selectItem);
          }

          employeeAdapter.notifyItemChanged(position);
        } else {
          // Single-select: clicking the already checked item does nothing; otherwise the clicked
          // item is checked and one previously checked item is cleared.
          if (!selectItem.isChecked()) {
            selectItem.setChecked(true);
            employeeAdapter.notifyItemChanged(position);

            if (isFiltering) {
              // 当前处于搜索状态，更新list中同时标识为选中
              int listIndex = items.indexOf(selectItem);
              items.set(listIndex, selectItem);

              // 清除当前list中原本被选中的选项的标识
              for (int i = 0, size = filteredItems.size(); i < size; i++) {
                // Clears the first other checked row in the filtered list and stops, since in
                // single-select at most one other item can be checked.
                if (filteredItems.get(i).isChecked() && i != position) {
                  filteredItems.get(i).setChecked(false);
                  employeeAdapter.notifyItemChanged(i);
                  break;
                }
              }
              // Position is switched to the index in items so the loop below skips the newly
              // checked item there rather than an unrelated row.
              position = listIndex;
            }

            // 清除原本被选中的选项标识（如果存在被选中的话）
            for (int i = 0, size = items.size(); i < size; i++) {
              if (items.get(i).isChecked() && i != position) {
                items.get(i).setChecked(false);
                employeeAdapter.notifyItemChanged(i);
                break;
              }
            }
          }
        }
        // The message rebuild runs after refreshList, which already rebuilt the lists and bottom
        // bar synchronously.
        handler.sendEmptyMessage(0);
        refreshList();
      }
    });

    employeeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try {
          if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Converts the first visible row to its section letter; at the end of the list the
            // last row's letter wins, so the side bar can reach the final letter even when that
            // group is too short to reach the top.
            int nextLetter = employeeAdapter.getSectionForPosition(firstVisibleItem);

            // 滑到底部时，以最后一个可见条目的分组为准
            if (lastVisibleItem == employeeAdapter.getItemCount() - 1) {
              nextLetter = employeeAdapter.getSectionForPosition(lastVisibleItem);
            }

            // 将分组字母转换为侧边栏中的下标
            if (sectionLetters != null && sectionLetters.size() > 0) {
              for (int i = 0; i < sectionLetters.size(); i++) {
                char letter = sectionLetters.get(i).charAt(0);
                if (letter == nextLetter) {
                  nextLetter = i;
                  break;
                }
              }
            }
            sideBar.setChoose(nextLetter);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every non-empty query filters the full items list again, so results don't narrow from an
        // earlier filter; clearing the text restores items and leaves search mode.
        isFiltering = true;
        if (TextUtils.isEmpty(charSequence)) {
          employeeAdapter.setItems(items);
          updateEmptyView(items);
          isFiltering = false;
        } else {
          filteredItems = SearchFilter.filterSelectItems(items, charSequence);
          employeeAdapter.setItems(filteredItems);
          updateEmptyView(filteredItems);
        }
        isScrolling = true;
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  /**
   * Rebuilds selectedList from the checked flags in items, in display order; an empty items gives
   * an empty selection.
   */
  private void updateSelectedList() {
    selectedList.clear();
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        SelectItem selectItem = items.get(i);
        if (selectItem.isChecked()) {
          selectedList.add(selectItem);
        }
      }
    }
  }

  /**
   * Shows the empty view for a null or empty list.
   */
  private void updateEmptyView(ArrayList<SelectItem> filtered) {
    if (filtered == null || filtered.size() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * The icon text is the panel's state: the up icon means collapsed, so the click expands the
   * panel, locks the employee list and hides the keyboard; any other text collapses it.
   */
  private void onSelectUpDownClick(View view) {
    if (TextUtils.equals(
        selectUpDownIcon.getText().toString(), getString(R.string.icon_up))) {
      selectUpDownIcon.setText(getString(R.string.icon_down));
      chooseItemLayout.setVisibility(View.VISIBLE);
      employeeRecycler.setEnabled(false);
      KeyboardUtils.hideKeyboard(getApplicationContext(), this);
    } else {
      selectUpDownIcon.setText(getString(R.string.icon_up));
      chooseItemLayout.setVisibility(View.GONE);
      employeeRecycler.setEnabled(true);
    }
  }

  private void collapseChooseItems(View view) {
    selectUpDownIcon.setText(getString(R.string.icon_up));
    chooseItemLayout.setVisibility(View.GONE);
    employeeRecycler.setEnabled(true);
  }

  /**
   * Syncs the bottom bar with selectedList: the count text, the OK button colour, and whether the
   * expand icon shows.
   */
  private void refreshSelectedInfo() {
    selectUpDownIcon.setVisibility(View.VISIBLE);
    // 没有选中的项目或者全部禁用时，收起已选列表
    if (selectedList.size() > 0 && !isSelectAllDisabled()) {
      bottomLayout.setVisibility(View.VISIBLE);
    } else {
      selectUpDownIcon.setText(getString(R.string.icon_up));
      chooseItemLayout.setVisibility(View.GONE);
      employeeRecycler.setEnabled(true);
    }

    // With three selected the text is built from the count "3"; with none it is replaced by the
    // empty-selection string and the expand icon hidden.
    selectText.setText(getString(R.string.contract_personnel_selected, "" + selectedList.size()));
    if (selectedList.size() == 0) {
      okButton.setBackgroundResource(R.drawable.rect_gray);
      selectText.setText(getString(R.string.contract_personnel_selected_null));

      selectUpDownIcon.setVisibility(View.GONE);
    } else {
      okButton.setBackgroundResource(R.drawable.rect_blue);
    }
  }

  private boolean isSelectAllDisabled() {

    return false;
  }

  /**
   * Loads the company's employees; on failure the list stays as it was and a toast shows the
   * server text, or a generic message for code -1.
   */
  private void loadEmployees() {
    progressDialog.show();
    userApi.listEmployees(BaseActivity.tag, companyId, new ResultCallback<ArrayList<Employee>>() {
      @Override
      public void onFailure(int errCode, String message) {
        progressDialog.hide();
        if (errCode == -1) {
          ToastUtils.show(getString(R.string.common_error_server));
        } else {
          ToastUtils.show(message);
        }
      }

      @Override
      public void onSuccess(ArrayList<Employee> data, String message) {
        progressDialog.hide();
        allEmployees.clear();
        for (Employee employee: data) {
          // 如果员工尚未注册，则跳过该员工
          if (employee.getUser() == null) {
            continue;
          }
          SelectItem selectItem = new SelectItem();
          selectItem.setId(employee.getUser().getId());
          selectItem.setName(employee.getName());
          selectItem.setContact(employee.getUser().getContact());
          // 将已经选中的set到勾选列表
          selectItem.setChecked(isSelectedId(employee.getUser().getId()));
          allEmployees.add(selectItem);
        }

        sortEmployees();
        refreshList();
      }
    });
  }

  /**
   * Linear search over the ids passed in at launch.
   */
  private boolean isSelectedId(String userId) {

    return selectedIds.contains(userId);
  }

  /**
   * Copies allEmployees into items, shows the side bar with the section letters, then rebuilds the
   * selection and bottom bar from the new items.
   */
  private void refreshList() {
    items.clear();
    items.addAll(allEmployees);
    progressDialog.hide();
    sideBar.setCharLetters(sectionLetters);

    sideBar.setVisibility(View.VISIBLE);
    employeeAdapter.notifyDataSetChanged();
    updateSelectedList();
    refreshSelectedInfo();
    updateEmptyView(items);
  }

  /**
   * Returns the whole items list, checked and unchecked alike, under "INTENT_EXTRA"; the caller
   * reads the checked flags to find the choice.
   */
  private void finishWithResult() {
    Intent intent = new Intent();
    intent.putExtra("INTENT_EXTRA", items);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Matches by id so every copy with that id in items is cleared, not only the same object.
   */
  private void uncheckItem(SelectItem selectItem) {
    for (int i=0; i<items.size(); i++) {
      if (TextUtils.equals(items.get(i).getId(), selectItem.getId())) {
        items.get(i).setChecked(false);
      }
    }
  }
}
