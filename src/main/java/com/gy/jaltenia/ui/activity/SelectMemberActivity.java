/*
 * Lets the user pick entries from one list and returns the choice as the activity result.
 * Depending on the select-mode extra, the list holds company employees, companies, personal or
 * company contacts, seals, or contract categories. initViews reads the intent extras,
 * initPresenters binds the views, and initData builds the list adapter over allItems before
 * setupMode creates the matching API handler and starts the first load. Employee and contact loads
 * fill memberItems, sort it by pinyin and copy it into allItems; the other loaders fill allItems
 * directly. Checked state lives on the SelectItem objects in allItems, and collectSelected mirrors
 * it into selectedItems for the bottom bar. confirmSelection returns the checked items under
 * REQUEST_RESULT_SELECT.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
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
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.CompanyInfo;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.dal.jsonbean.ContractCategory;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.PinyinUtils;
import com.gy.jaltenia.util.SearchFilter;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.ui.adapter.SealSelectAdapter;
import com.gy.jaltenia.ui.adapter.MemberSelectAdapter2;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.CategoryType;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.MaxHeightRecyclerView;
import com.gy.jaltenia.ui.view.SideBar;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 成员选择页面<br>
 * 1.可单选或多选成员，根据不同场景，只能单选或多选<br>
 * 2.筛选，需要在显示筛选与隐藏筛选结果之间来回切换<br>
 */
public class SelectMemberActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Alphabet index beside the list; it stays hidden until refreshList hands it the sorted
     * letters, so seal, company and category lists never show it.
     */
    private SideBar sideBar;

    /**
     * Passed to the side bar in initPresenters so the bar can show the letter currently being
     * touched.
     */
    private TextView letterText;

    /**
     * Shown whenever the list handed to updateEmptyView is null or empty; its button reloads the
     * current mode through loadByMode.
     */
    private EmptyView emptyView;

    private ClearEditText searchInput;

    private TextView selectedCountText;
    /**
     * Shows an arrow glyph from the bundled icon font; toggleExpand reads its text (icon_up or
     * icon_down) as the open or closed state of the selected-items panel.
     */
    private TextView arrowText;
    /**
     * Panel listing the selected items; tapping it collapses it again.
     */
    private RelativeLayout expandLayout;
    private RelativeLayout selectBarLayout;
    /**
     * Bottom selection area; its empty click listener keeps taps from reaching the list
     * underneath.
     */
    private RelativeLayout bottomLayout;
    private MaxHeightRecyclerView chooseList;
    private TextView confirmButton;

    /**
     * Renders the selectedItems list instance, so collectSelected must refill that list in place
     * rather than replace it.
     */
    private SealSelectAdapter selectedAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts over allItems; the search watcher swaps its data between allItems and filteredItems
     * with setItems.
     */
    private MemberSelectAdapter2 memberAdapter;

    /**
     * Chooses toggle-per-item clicks and a list result when true, and radio-style clicks returning
     * one item when false.
     */
    private boolean multiSelect;
    /**
     * When true, confirmSelection may finish with an empty selection instead of refusing.
     */
    private boolean multiWithNone;
    /**
     * 显示不选中
     */
    private boolean showOnly;

    /**
     * 从哪来
     */
    private String fromSource = "";
    /**
     * Defaults to 2304 (members) when the intent has no mode; loadByMode and setupMode switch on
     * it.
     */
    private int selectMode;
    private String companyId;
    private String title;

    /**
     * 已选中的id列表
     */
    private ArrayList<String> selectedIds = null;
    /**
     * Distinct first letters gathered by buildPinyinIndex, sorted; fed to the side bar and used to
     * turn a list section into a side-bar index while scrolling.
     */
    private ArrayList<String> sortLetters = new ArrayList<>();
    /**
     * 加载到的成员，排序后放入列表
     */
    private ArrayList<SelectItem> memberItems = new ArrayList<>();
    /**
     * 搜索过滤后的内容
     */
    private ArrayList<SelectItem> filteredItems;
    /**
     * 是否处于筛选状态
     */
    private boolean filtering;

    /**
     * Preselected id for single selection; isMemberChecked compares against it when multiSelect is
     * false.
     */
    private String selectedId = null;

    private boolean searchPending = false;

    /**
     * 不可取消选择的联系人id
     */
    private String requiredMemberId;
    /**
     * 列表显示的全部项
     */
    private ArrayList<SelectItem> allItems = new ArrayList<>();
    /**
     * 当前被选择的成员
     */
    private List<SelectItem> selectedItems = new ArrayList<>();

    /**
     * Starts true so the first scroll callback does not close the keyboard; search clicks and text
     * changes set it again, because refreshing the list fires a scroll change that would otherwise
     * hide the keyboard the user is typing on.
     */
    private boolean skipKeyboardHide = true;


    /**
     * Deferred full refresh posted after each list click; it recollects the selection, redraws
     * both lists and rechecks the empty view.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            collectSelected();
            memberAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            updateEmptyView(allItems);
            return false;
        }
    });

    @Override
    protected void initViews() {
        // The remaining reads leave null for any extra the caller did not send.
        selectMode = getIntent().getIntExtra("INTENT_EXTRA_SELECT_MODE", 2304);
        title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        multiSelect = getIntent().getBooleanExtra("INTENT_EXTRA_IS_MULTIPLY", false);
        showOnly = getIntent().getBooleanExtra("INTENT_EXTRA_IS_SHOW_ONLY", false);
        multiWithNone = getIntent().getBooleanExtra("INTENT_EXTRA_IS_MULTIPLY_WITH_NONE", false);
        // getStringExtra returns null when the extra is absent, overwriting the empty default;
        // confirmSelection compares it with TextUtils.equals, which accepts null.
        fromSource = getIntent().getStringExtra("INTENT_FROM");
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        // Null when absent; setupMode swaps in an empty list only in the employee mode.
        selectedIds = getIntent().getStringArrayListExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST");
        requiredMemberId = getIntent().getStringExtra("INTENT_EXTRA_SELECT_MEMBER_ID_REQUIRED");
        selectedId = getIntent().getStringExtra("INTENT_EXTRA_SELECT_MEMBER_ID");
        // allItems has not been loaded yet, so this leaves selectedItems empty.
        collectSelected();
    }

    @Override
    protected void initPresenters() {
        recyclerView = findViewById(R.id.content_employee);
        sideBar = findViewById(R.id.sidebar_employee);
        letterText = findViewById(R.id.letter_employee);
        sideBar.setTextView(letterText);
        emptyView = findViewById(R.id.empty_employee);
        String emptyMessage = getString(R.string.common_search_no_data);
        emptyView.setEmptyContent(emptyMessage, "", R.drawable.icon_empty_search);
        // Empty view and side bar stay hidden until a load result decides what to show.
        emptyView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        searchInput = findViewById(R.id.view_search_head_input);
        // Cursor stays hidden until the user taps the field.
        searchInput.setCursorVisible(false);

        selectedCountText = findViewById(R.id.select_text);
        arrowText = findViewById(R.id.select_up_down);
        expandLayout = findViewById(R.id.choose_item_rr);
        selectBarLayout = findViewById(R.id.select_rr);
        bottomLayout = findViewById(R.id.choose_bottom_rr);
        chooseList = findViewById(R.id.choose_item);
        confirmButton = findViewById(R.id.ok);
        selectedAdapter = new SealSelectAdapter(this, selectedItems);
        chooseList.setLayoutManager(new LinearLayoutManager(this));
        chooseList.setAdapter(selectedAdapter);

        // The arrow text is an icon-font glyph, so this typeface must be set before the icon
        // strings render correctly.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        arrowText.setTypeface(iconfont);

        expandLayout.setOnClickListener(this::collapseExpand);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipKeyboardHide = true;
                searchInput.setCursorVisible(true);
            }
        });
        // Scrolling the list closes the keyboard unless the flag says this scroll came from a tap
        // or a text change; the flag is cleared after every scroll so only one scroll is skipped.
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!skipKeyboardHide) {
                    KeyboardUtils.hideKeyboardFromView(getApplicationContext(), v);
                }
                skipKeyboardHide = false;
            }
        });

        //拦截事件，防止穿透
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
    public void onRightClick() {
        // Title-bar confirm goes straight to confirmSelection, without the empty-selection toast
        // the bottom button shows.
        confirmSelection();
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setTitleText(title);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the allItems instance itself, so loaders that clear and refill
        // allItems only need to notify it.
        memberAdapter = new MemberSelectAdapter2(this, showOnly, allItems, selectMode);
        recyclerView.setAdapter(memberAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts the first load; it must come after the adapter exists because every load callback
        // notifies memberAdapter.
        setupMode();
        updateEmptyView(allItems);
    }

    @Override
    protected void initEvent() {
        //已选择底部弹层点击
        selectedAdapter.setOnItemClickListener(new SealSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, SelectItem item) {
                // Removes by position in selectedItems, then uncheckItem clears the matching entry
                // in allItems by id.
                selectedItems.remove(postion);
                uncheckItem(item);
                memberAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateSelectedBar();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a prompt instead of confirming when nothing is selected.
                if (selectedItems.size() == 0) {
                    ToastUtils.show(getString(R.string.add_person_no));
                } else {
                    confirmSelection();
                }
            }
        });
        selectBarLayout.setOnClickListener(this::toggleExpand);
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            //重新加载事件
            public void onClick(View v) {
                progressDialog.show();
                // Reuses the API handler setupMode created; loadByMode does not create one itself.
                loadByMode();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Jumps to the first row of the touched letter; -1 means the list has no such
                // section and the list does not move.
                int position = memberAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // 侧边栏选中字母随着recyclerView滚动变化
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (layoutManager instanceof LinearLayoutManager) {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // The section value is a character code, which the loop below turns into a
                        // position in sortLetters; for example with letters A, C, Z and a first
                        // visible row in section C, the side bar highlights index 1.
                        int sectionI = memberAdapter.getSectionForPosition(first);
                        //如果滑动到最后一个，取最后一个item的sectionI
                        if (lastPosition == memberAdapter.getItemCount() - 1) {
                            sectionI = memberAdapter.getSectionForPosition(lastPosition);
                        }
                        if (sortLetters != null && sortLetters.size() > 0) {
                            for (int index = 0; index < sortLetters.size(); index++) {
                                if (sortLetters.get(index).charAt(0) == sectionI) {
                                    sectionI = index;
                                    break;
                                }
                            }
                        }
                        sideBar.setChoose(sectionI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        memberAdapter.setOnMemberClickListener(new MemberSelectAdapter2.OnMemberClickListener() {
            @Override
            public void onMemberClick(MemberSelectAdapter2.MemberHolder viewHolder, int position) {
                // position indexes whatever list the adapter currently shows, the filtered one
                // while searching.
                SelectItem item = (filtering ? filteredItems : allItems).get(position);
                if (multiSelect) {
                    // 多选状态，可切换选中
                    if (!item.isRequired()) {
                        // 不可取消选择的项不切换
                        item.setChecked(!item.isChecked());
                    }
                    if (filtering) {
                        // 筛选状态，把item数据同步到原数据
                        allItems.set(allItems.indexOf(item), item);
                    }
                    // 刷新点击项
                    memberAdapter.notifyItemChanged(position);
                } else {
                    // 单选状态
                    if (item.isChecked()) {
                        // 点击已经选择的项，无变化
                    } else {
                        // 点击新的项，选中，并取消原来的选择项
                        item.setChecked(true);
                        // 刷新点击项
                        memberAdapter.notifyItemChanged(position);
                        if (filtering) {
                            // 筛选状态下，把item数据同步到原数据，并将原来选中的项置否
                            int originIndex = allItems.indexOf(item);
                            allItems.set(originIndex, item);
                            int filteredSize = filteredItems.size();
                            // Clears the previously checked entry among the visible filtered rows;
                            // it stops at the first other checked item, relying on single
                            // selection having at most one.
                            for (int i = 0; i < filteredSize; i++) {
                                SelectItem existItem = filteredItems.get(i);
                                if (existItem.isChecked() && i != position) {
                                    existItem.setChecked(false);
                                    memberAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            position = originIndex;
                        }

                        //更新全部列表
                        int allSize = allItems.size();
                        // Example: allItems A, B, C with B checked; clicking C at 2 checks C, the
                        // loop finds B at 1, unchecks it, notifies row 1 and stops.
                        for (int i = 0; i < allSize; i++) {
                            SelectItem existItem = allItems.get(i);
                            if (existItem.isChecked() && i != position) {
                                existItem.setChecked(false);
                                memberAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
                // The message is handled on this thread's looper after the click returns. So
                // its collectSelected and the adapter notifications run after the calls below.
                refreshHandler.sendEmptyMessage(0);
                // Recollects immediately so updateSelectedBar counts the new selection now rather
                // than after the queued message.
                collectSelected();
                updateSelectedBar();
            }
        });

        //搜索框输入监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set before the branch; an empty query restores the full list and clears it
                // again.
                filtering = true;
                if (TextUtils.isEmpty(s)) {
                    memberAdapter.setItems(allItems);
                    updateEmptyView(allItems);
                    filtering = false;
                } else {
                    // Each keystroke filters the full allItems, not the previous result, so
                    // deleting characters widens the matches again.
                    filteredItems = SearchFilter.filterSelectItems(allItems, s);
                    memberAdapter.setItems(filteredItems);
                    updateEmptyView(filteredItems);
                }
                // Protects the keyboard from the scroll change that swapping adapter data
                // triggers.
                skipKeyboardHide = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Loads the contact list for modes 2306 and 2322 and keeps only contacts of the matching type;
     * in any other mode memberItems is left empty. Result items use the tenant id and name, and
     * the checked state comes from isMemberChecked on the contact's own id.
     */
    public void loadContacts() {
        progressDialog.show();
        contactBizHandler.getContacts(tag, new ResultCallback<ArrayList<Contact>>() {
            @Override
            public void onSuccess(ArrayList<Contact> info, String label) {
                progressDialog.hide();
                // Cleared first so a reload does not append to the previous results.
                memberItems.clear();
                if (selectMode == 2306) {
                    for (Contact temp : info) {
                        if (TextUtils.equals(temp.getType(), "PERSONAL")) {
                            SelectItem selectItem = new SelectItem();
                            selectItem.setId(temp.getTenantId());
                            selectItem.setName(temp.getTenantName());
                            selectItem.setContact(temp.getContact());
                            selectItem.setChecked(isMemberChecked(temp.getId()));
                            selectItem.setContractStatusType(temp.getStatus());
                            LogUtils.i("测试：" + temp.getContact());
                            memberItems.add(selectItem);
                        }
                    }
                } else if (selectMode == 2322) {
                    for (Contact temp : info) {
                        if (TextUtils.equals(temp.getType(), "COMPANY")) {
                            SelectItem selectItem = new SelectItem();
                            selectItem.setId(temp.getTenantId());
                            // The info line is built from the format string only when a recipient
                            // name exists; confirmSelection strips the format's fixed text again
                            // before returning.
                            if(!TextUtils.isEmpty(temp.getRecipientName())) {
                                selectItem.setInfoName(getString(R.string.contract_add_operate_format, temp.getRecipientName()));
                            }
                            selectItem.setName(temp.getTenantName());
                            selectItem.setContact(temp.getContact());
                            selectItem.setChecked(isMemberChecked(temp.getId()));
                            selectItem.setContractStatusType(temp.getStatus());
                            LogUtils.i("测试：" + temp.getContact());
                            memberItems.add(selectItem);
                        }
                    }
                }
                // Sorting must run before refreshList, which copies memberItems into allItems and
                // pushes sortLetters to the side bar.
                sortMembers();
                refreshList();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                // Code -1 shows the generic server-error text; any other code shows the server's
                // own message.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
                // allItems keeps its previous contents on failure, so the empty view appears only
                // if nothing had been loaded.
                updateEmptyView(allItems);
            }
        });
    }

    /**
     * Reloads the current mode for the empty-view retry; unlike setupMode it neither creates API
     * handlers nor hides the search bar.
     */
    private void loadByMode() {
        switch (selectMode) {
            // 成员
            case 2304:
                loadEmployees();
                break;
            // 企业
            case 2305:
                loadCompanies();
                break;
            // 个人联系人 / 企业联系人
            case 2306:
            case 2322:
                loadContacts();
                break;
            // 印章
            case 2308:
                loadSeals();
                break;
            // 签约类别
            case 2307:
                loadCategories();
                break;
            default:
        }
    }

    /**
     * 根据名称拼音生成排序字母
     */
    private void buildPinyinIndex() {
        // Cleared so a reload rebuilds the letters from the current items only.
        sortLetters.clear();

        for (SelectItem member : memberItems) {
            // Items with an empty name get no pinyin or sort letter here.
            if (TextUtils.isEmpty(member.getName())) {
                continue;
            }
            String pinyin = PinyinUtils.getPinyin(member.getName());
            member.setPinyin(pinyin.toLowerCase());
            String sortLetter = pinyin;
            // The first pinyin character upper-cased is the raw letter; for a name whose pinyin
            // starts with "1", sortLetters gains "1" while the item itself is filed under "#".
            if (pinyin.length() > 0) {
                sortLetter = pinyin.substring(0, 1).toUpperCase();
            }
            if (!sortLetters.contains(sortLetter)) {
                sortLetters.add(sortLetter);
            }
            if (sortLetter.matches("[A-Z]")) {
                member.setSortLetter(sortLetter);
            } else {
                member.setSortLetter("#");
            }
        }

        // Plain string order, so any digits or symbols collected above sort ahead of the letters.
        Collections.sort(sortLetters);
    }

    /**
     * 排序
     */
    public void sortMembers() {
        buildPinyinIndex();
        // Same letter compares by pinyin; "@" sorts first and "#" last; any other pair compares by
        // pinyin, which already begins with the letter. Example: o1 under "#" and o2 under "A"
        // fall to the third branch and return 1, placing "#" after "A".
        Collections.sort(memberItems, new Comparator<SelectItem>() {
            @Override
            public int compare(SelectItem o1, SelectItem o2) {
                if (TextUtils.equals(o1.getSortLetter(), o2.getSortLetter())) {
                    return o1.getPinyin().compareTo(o2.getPinyin());
                } else if ("@".equals(o1.getSortLetter()) || "#".equals(o2.getSortLetter())) {
                    return -1;
                } else if ("#".equals(o1.getSortLetter()) || "@".equals(o2.getSortLetter())) {
                    return 1;
                } else {
                    return o1.getPinyin().compareTo(o2.getPinyin());
                }
            }
        });
    }

    /**
     * Creates the API handler the mode's loader calls, hides the search header for companies,
     * seals and categories, and starts the first load; an unknown mode loads nothing and leaves
     * the list empty.
     */
    private void setupMode() {
        switch (selectMode) {
            // 个人联系人 / 企业联系人
            case 2306:
            case 2322:
                contactBizHandler = new ContactBizHandler(this);
                loadContacts();
                break;
            // 成员
            case 2304:
                // An employee list needs a company id; without one the activity is finished.
                if (TextUtils.isEmpty(companyId)) {
                    finish();
                }
                // Null extras become empty values so isMemberChecked can call contains and equals
                // on them.
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                if (selectedId == null) {
                    selectedId = "";
                }
                userApi = new UserApi(this);
                loadEmployees();
                break;
            // 企业
            case 2305:
                findViewById(R.id.view_search_head).setVisibility(View.GONE);
                userApi = new UserApi(this);
                loadCompanies();
                break;
            // 印章
            case 2308:
                sealBizHandler = new SealBizHandler(this);
                findViewById(R.id.view_search_head).setVisibility(View.GONE);
                loadSeals();
                break;
            // 签约类别
            case 2307:
                contractBizHandler = new ContractBizHandler(this);
                findViewById(R.id.view_search_head).setVisibility(View.GONE);
                loadCategories();
                break;
            default:
                break;
        }
    }

    /**
     * Employees with no user record are skipped; each item takes the user's id and the employee's
     * name and contact. An item is marked required when its id equals requiredMemberId, which is
     * false when that extra is null.
     */
    private void loadEmployees() {
        progressDialog.show();
        userApi.listEmployees(tag, companyId, new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onSuccess(ArrayList<Employee> info, String label) {
                progressDialog.hide();
                memberItems.clear();
                for (Employee temp : info) {
                    if(temp.getUser() == null){
                        continue;
                    }
                    SelectItem member = new SelectItem();
                    member.setId(temp.getUser().getId());
                    member.setName(temp.getName());
                    member.setContact(temp.getContact());
                    member.setChecked(isMemberChecked(temp.getUser().getId()));
                    member.setRequired(member.getId().equals(requiredMemberId));
                    memberItems.add(member);
                }
                sortMembers();
                refreshList();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
                updateEmptyView(allItems);
            }
        });
    }

    /**
     * Fills allItems directly in server order, without sorting or the side bar. The bottom bar is
     * not updated here, so preselected seals show up in it only after the first click.
     */
    private void loadSeals() {
        progressDialog.show();
        sealBizHandler.getEnterpriseSeals(tag, companyId, new ResultCallback<ArrayList<Seal>>() {
            @Override
            public void onSuccess(ArrayList<Seal> info, String label) {
                progressDialog.hide();
                allItems.clear();
                for (Seal temp : info) {
                    SelectItem selectItem = new SelectItem();
                    selectItem.setId(temp.getId());
                    selectItem.setName(temp.getSealName());
                    selectItem.setChecked(isMemberChecked(temp.getId()));
                    allItems.add(selectItem);
                }
                memberAdapter.notifyDataSetChanged();
                updateEmptyView(allItems);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
                updateEmptyView(allItems);
            }
        });
    }

    /**
     * 加载列表
     */
    private void loadCompanies() {

        progressDialog.show();
        userApi.getCompany(tag, new ResultCallback<CompanyInfo>() {
            @Override
            public void onSuccess(CompanyInfo info, String label) {
                progressDialog.hide();
                allItems.clear();
                for (Company temp : info.getCompanies()) {
                    SelectItem member = new SelectItem();
                    member.setId(temp.getId());
                    member.setName(temp.getName());
                    member.setUserType("COMPANY");
                    member.setChecked(false);
                    member.setUseful(AuthLevelType.FULL == temp.getAuthLevel());
                    allItems.add(member);
                }
                // The signed-in user's own personal entry, built from stored preferences, is
                // appended after the companies.
                SelectItem personalItem = new SelectItem();
                personalItem.setChecked(false);
                personalItem.setId(PrefUtils.getUserId(getApplicationContext()));
                personalItem.setName(PrefUtils.getUserName(getApplicationContext()));
                personalItem.setContact(PrefUtils.getUserPhone(getApplicationContext()));
                personalItem.setUseful(true);
                personalItem.setUserType("PERSONAL");
                allItems.add(personalItem);
                memberAdapter.notifyDataSetChanged();
                updateEmptyView(allItems);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                allItems.clear();
                // Even when loading fails the personal entry is offered, so the list is never
                // empty in this mode.
                SelectItem personalItem = new SelectItem();
                personalItem.setChecked(false);
                personalItem.setId(PrefUtils.getUserId(getApplicationContext()));
                personalItem.setName(PrefUtils.getUserName(getApplicationContext()));
                personalItem.setContact(PrefUtils.getUserPhone(getApplicationContext()));
                personalItem.setUserType("PERSONAL");
                personalItem.setUseful(true);
                allItems.add(personalItem);
                memberAdapter.notifyDataSetChanged();
                // Only the -1 code shows a toast here; other failures pass silently because the
                // personal entry is still usable.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                }
                updateEmptyView(allItems);
            }
        });
    }

    private void loadCategories() {
        progressDialog.show();
        // Asks for categories the company permits for sending, tagged with this class's name.
        contractBizHandler.getCategoryPermission(getClass().getName(), companyId, "SEND", new ResultCallback<ArrayList<ContractCategory>>() {
            @Override
            public void onSuccess(ArrayList<ContractCategory> info, String label) {
                progressDialog.hide();
                allItems.clear();
                for (ContractCategory temp : info) {
                    SelectItem member = new SelectItem();
                    member.setName(temp.getName());
                    member.setId(temp.getId());
                    member.setAuthLevelType(temp.getAuthorize());
                    if (temp.getType() == CategoryType.DEFAULT) {
                        // Inserted at index 0 so the default category leads; with several
                        // defaults, the last one received ends up first.
                        allItems.add(0, member);   //默认签约类别放在第一个
                    } else {
                        allItems.add(member);
                    }
                }
                memberAdapter.notifyDataSetChanged();
                updateEmptyView(allItems);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
                updateEmptyView(allItems);
            }
        });
    }

    /**
     * 收集当前已经选中的项
     */
    private void collectSelected() {
        // Refilled in place, in allItems order, because selectedAdapter holds this same list
        // instance.
        selectedItems.clear();
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).isChecked()) {
                    selectedItems.add(allItems.get(i));
                }
            }
        }
    }

    /**
     * 更新空视图显示
     */
    private void updateEmptyView(ArrayList<SelectItem> list) {
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Up arrow means collapsed: switch to down, open the panel and close the keyboard; otherwise
     * switch back and hide it.
     */
    private void toggleExpand(View view) {
        if (TextUtils.equals(arrowText.getText().toString(), getString(R.string.icon_up))) {
            arrowText.setText(getString(R.string.icon_down));
            expandLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(getApplicationContext(), this);
        } else {
            arrowText.setText(getString(R.string.icon_up));
            expandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the panel and restores the arrow, whatever its current state.
     */
    private void collapseExpand(View view) {
        arrowText.setText(getString(R.string.icon_up));
        expandLayout.setVisibility(View.GONE);
        recyclerView.setEnabled(true);
    }

    /**
     * Once anything is selected the bottom area becomes visible; this method never hides it again,
     * it only collapses the panel when nothing is selected. It then writes the count text, greys
     * the confirm button and hides the arrow at zero, or turns the button blue otherwise.
     */
    private void updateSelectedBar() {
        arrowText.setVisibility(View.VISIBLE);
        if (selectedItems.size() > 0 && !isSelectionLocked()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            arrowText.setText(getString(R.string.icon_up));
            expandLayout.setVisibility(View.GONE);
            recyclerView.setEnabled(true);
        }
        selectedCountText.setText(getString(R.string.contract_personnel_selected, "" + selectedItems.size()));
        if (selectedItems.size() == 0) {
            confirmButton.setBackgroundResource(R.drawable.rect_gray);
            selectedCountText.setText(getString(R.string.contract_personnel_selected_null));
            arrowText.setVisibility(View.GONE);
        } else {
            confirmButton.setBackgroundResource(R.drawable.rect_blue);
        }
    }

    /**
     * Returns false, so updateSelectedBar decides on the count alone.
     */
    private boolean isSelectionLocked() {
        return false;
    }


    /**
     * Multi-select checks membership in the preselected id list; single-select checks equality
     * with the one preselected id.
     */
    private boolean isMemberChecked(String id) {
        return multiSelect ? selectedIds.contains(id) : id.equals(selectedId);
    }

    /**
     * Copies the sorted memberItems into the allItems instance the adapter holds, shows the side
     * bar, then rebuilds the selection and bottom bar from the loaded checked flags.
     */
    private void refreshList() {
        allItems.clear();
        allItems.addAll(memberItems);
        progressDialog.hide();
        sideBar.setCharLetters(sortLetters);
        sideBar.setVisibility(View.VISIBLE);
        memberAdapter.notifyDataSetChanged();
        collectSelected();
        updateSelectedBar();
        updateEmptyView(allItems);
    }

    /**
     * Collects checked items from allItems in list order, applies per-mode checks, then either
     * refuses or finishes with the result.
     */
    private void confirmSelection() {
        int i;
        ArrayList<SelectItem> results = new ArrayList<>();
        int count = allItems.size();
        for (i = 0; i < count; i++) {
            SelectItem temp = allItems.get(i);
            if (temp.isChecked()) {
                results.add(allItems.get(i));
            }
        }
        if (selectMode == 2305) {
            //判断是否有权限，如果有权限继续执行，否则弹框提示
            if (!(results.size() == 0) && !results.get(0).isUseful()) {
                new ThemeDialogFragment.ThemeDialogFragmentBuilder().
                        setTitle(getString(R.string.common_notice)).
                        setMessage(getString(R.string.contract_start_select_sender_basic)).
                        setSingleButton(getString(R.string.common_confirm), null).build().show(getSupportFragmentManager(), getClass().getName());
                return;
            }
        }else if(selectMode == 2322){
            if (!(results.size() == 0)) {
                String addSignInfo = results.get(0).getInfoName();
                if(!TextUtils.isEmpty(addSignInfo)) {
                    // Formatting with an empty argument yields the format's fixed text; removing
                    // it from the stored info line leaves just the recipient name.
                    String addOprate = getString(R.string.contract_add_operate_format, "");
                    results.get(0).setInfoName(addSignInfo.replace(addOprate,""));
                }
            }
        }
        // With an empty selection the page stays open; a toast appears only when the caller's
        // source matches the seal-user label.
        if (!multiWithNone && results.size() == 0) {
            if (TextUtils.equals(fromSource, getString(R.string.company_seal_label_user)))
                ToastUtils.show(getString(R.string.seal_user_empty));
        } else {
            if (multiSelect) {
                Intent intent = new Intent();
                // Multi-select returns the whole ArrayList as a serializable extra under the same
                // key single-select uses for one item.
                intent.putExtra("REQUEST_RESULT_SELECT", results);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                // Single-select returns only the first checked item.
                intent.putExtra("REQUEST_RESULT_SELECT", results.get(0));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Matches by id and does not stop at the first hit, so every entry in allItems with that id is
     * unchecked.
     */
    private void uncheckItem(SelectItem item) {
        for (int i = 0; i < allItems.size(); i++) {
            if (TextUtils.equals(allItems.get(i).getId(), item.getId())) {
                allItems.get(i).setChecked(false);
            }
        }
    }
}
