/*
 * Drives a drawer of contract filters made of company, seal, status and category grids plus a
 * start and end date. setFilterItems sorts one combined list by type (1 to 5) into the per-group
 * lists that the adapters show, and click handlers change the selected flags in those same lists.
 * Picking a company rebuilds the category list from its CompanyCategory data and hides the seal
 * area for the personal-user entry. Confirm gathers every item plus a type-5 date range into one
 * list for MainActivity.applyFilters and closes the drawer set through setDrawer. onCreate has to
 * run before setFilterItems, because a type-5 condition is copied into dateRange, which onCreate
 * creates.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.adapter.DateFilterAdapter;
import com.gy.jaltenia.ui.adapter.FilterAdapter;
import com.gy.jaltenia.ui.model.FilterCondition;
import com.gy.jaltenia.ui.view.GridDividerDecoration;
import com.gy.jaltenia.ui.view.FullyGridLayoutManager;
import com.gy.jaltenia.util.DateUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 列表的过滤栏Fragment
 *
 */
public class ContractFilterFragment extends BaseFragment {
    /**
     * Loaded once for the class; each string becomes one type-5 quick date option in onCreate, in
     * resource order, and the time click handler picks its range by that position.
     */
    private static String[] dateOptions = MyApp.getInstance().getResources().getStringArray(R.array.date_list);
    private LinearLayout companyArea;
    private LinearLayout sealArea;
    private RecyclerView companyList;
    private RecyclerView statusList;
    private RecyclerView categoryList;
    private RecyclerView sealList;
    private RecyclerView timeList;
    private TextView confirmButton;
    private TextView resetButton;
    private TextView startTimeView;
    private TextView endTimeView;
    private FilterAdapter companyAdapter;
    private FilterAdapter sealAdapter;
    private FilterAdapter statusAdapter;
    private FilterAdapter categoryAdapter;
    private DateFilterAdapter timeAdapter;
    private DrawerLayout drawer;
    private DatePickerDialog startPicker;
    private DatePickerDialog endPicker;
    /**
     * A null start or end means that side of the range is unset; it shows as an empty field and is
     * passed as null on confirm.
     */
    private Calendar startDate;
    private Calendar endDate;

    private ArrayList<FilterCondition> dateItems;
    private ArrayList<FilterCondition> companyItems;
    private ArrayList<FilterCondition> sealItems;
    private ArrayList<FilterCondition> statusItems;
    private ArrayList<FilterCondition> categoryItems;
    /**
     * Type-5 condition whose data is a Calendar[2] of {start, end}; it is reused for every confirm
     * and rewritten by setFilterItems.
     */
    private FilterCondition dateRange;

    /**
     * Company and seal areas are shown only when there are more than two company entries;
     * resetFilters reuses the flag.
     */
    private boolean showCompany = true;

    public ContractFilterFragment() {
        super();
        dateItems = new ArrayList<>();
        companyItems = new ArrayList<>();
        sealItems = new ArrayList<>();
        statusItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
    }

    /**
     * Has to be called before the user confirms, because the confirm handler closes this drawer.
     */
    public void setDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    /**
     * Keeps the same five list objects and only refills them, so the adapters bound to them just
     * need a notify; conditions whose type is outside 1 to 5 are dropped.
     */
    public void setFilterItems(ArrayList<FilterCondition> filters) {
        companyItems.clear();
        sealItems.clear();
        statusItems.clear();
        categoryItems.clear();

        for (FilterCondition condition : filters) {
            if (condition.getType() == 1) {
                companyItems.add(condition);
            } else if (condition.getType() == 2) {
                sealItems.add(condition);
            } else if (condition.getType() == 3) {
                statusItems.add(condition);
            } else if (condition.getType() == 4) {
                categoryItems.add(condition);
            } else if (condition.getType() == 5) {
                // Only the data is copied, so dateRange keeps its own name and flags; syncDates
                // later reads this data as a Calendar array with two entries.
                dateRange.setData(condition.getData());
            }
        }

        // For example, two company entries gives false, which hides both the company and the seal
        // area.
        showCompany = companyItems.size() > 2 ? true : false;
        // The areas are null before onCreateView; in that case only the flag is stored.
        if (companyArea != null && sealArea != null) {
            if (!showCompany) {
                companyArea.setVisibility(View.GONE);
                sealArea.setVisibility(View.GONE);
            } else {
                companyArea.setVisibility(View.VISIBLE);
                for (int i = 0; i < companyItems.size(); i++) {
                    FilterCondition condition = companyItems.get(i);
                    // The seal area follows the selection of the entry named personal_user: hidden
                    // when it is selected, shown otherwise, and unchanged when no entry has that
                    // name.
                    if (condition.getName().equals(getString(R.string.personal_user))) {
                        if (condition.isSelected()) {
                            sealArea.setVisibility(View.GONE);
                        } else {
                            sealArea.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }

        if (companyAdapter != null) {
            companyAdapter.notifyDataSetChanged();
        }

        if (sealAdapter != null) {
            sealAdapter.notifyDataSetChanged();
        }

        if (statusAdapter != null) {
            statusAdapter.notifyDataSetChanged();
        }

        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }

        // The date fields exist only after onCreateView; before then the incoming range sits in
        // dateRange until setupLists calls syncDates.
        if (startTimeView != null && endTimeView != null) {
            syncDates();
        }
    }

    private void syncDates() {
        // Takes both ends from dateRange; either entry may be null and then shows as empty text.
        Calendar[] dates = (Calendar[]) dateRange.getData();
        startDate = dates[0];
        endDate = dates[1];
        updateDateViews();
    }

    private void updateDateViews() {
        // A null date is shown as an empty string.
        String startDateString = startDate != null ? DateUtil.format(startDate) : "";
        startTimeView.setText(startDateString);
        String endDateString = endDate != null ? DateUtil.format(endDate) : "";
        endTimeView.setText(endDateString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with both ends null, so the first syncDates shows two blank date fields.
        dateRange = new FilterCondition();
        dateRange.setType(5);
        dateRange.setSelected(false);
        dateRange.setName("");
        Calendar[] dates = new Calendar[]{null, null};
        dateRange.setData(dates);
        for (int i=0; i<dateOptions.length; i++) {
            FilterCondition condition = new FilterCondition();
            condition.setType(5);
            condition.setSelected(false);
            condition.setName(dateOptions[i]);
            dateItems.add(condition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.drawer_contract_filter, container, false);
        companyArea = (LinearLayout) root.findViewById(R.id.company_area);
        companyList = (RecyclerView) root.findViewById(R.id.company_holder);
        statusList = (RecyclerView) root.findViewById(R.id.status_holder);
        categoryList = (RecyclerView) root.findViewById(R.id.category_holder);
        sealArea = (LinearLayout) root.findViewById(R.id.seal_area);
        sealList = (RecyclerView) root.findViewById(R.id.seal_holder);
        timeList = (RecyclerView) root.findViewById(R.id.time_holder);
        confirmButton = (TextView) root.findViewById(R.id.confirm);
        resetButton = (TextView) root.findViewById(R.id.reset);
        startTimeView = (TextView) root.findViewById(R.id.start_time);
        endTimeView = (TextView) root.findViewById(R.id.end_time);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lists and adapters have to exist before setupListeners attaches item listeners to those
        // adapters.
        setupLists();
        setupListeners();
    }

    private void setupLists() {
        // Column counts per group: company 2, seal 3, status 3, category 2, date options 4.
        companyList.setLayoutManager(new FullyGridLayoutManager(getContext(), 2));
        sealList.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        statusList.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        categoryList.setLayoutManager(new FullyGridLayoutManager(getContext(), 2));
        timeList.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
        companyAdapter = new FilterAdapter(getContext(), companyItems);
        sealAdapter = new FilterAdapter(getContext(), sealItems);
        statusAdapter = new FilterAdapter(getContext(), statusItems);
        categoryAdapter = new FilterAdapter(getContext(), categoryItems);
        timeAdapter = new DateFilterAdapter(getContext(), dateItems);
        // Each grid gets 12 dp spacing, scaled by DeviceConstants.DP.
        companyList.addItemDecoration(new GridDividerDecoration(getContext(),12 * DeviceConstants.DP, 0));
        ((SimpleItemAnimator) companyList.getItemAnimator()).setSupportsChangeAnimations(false);
        sealList.addItemDecoration(new GridDividerDecoration(getContext(),12 * DeviceConstants.DP, 0));
        ((SimpleItemAnimator) sealList.getItemAnimator()).setSupportsChangeAnimations(false);
        statusList.addItemDecoration(new GridDividerDecoration(getContext(),12 * DeviceConstants.DP, 0));
        ((SimpleItemAnimator) statusList.getItemAnimator()).setSupportsChangeAnimations(false);
        categoryList.addItemDecoration(new GridDividerDecoration(getContext(),12 * DeviceConstants.DP, 0));
        ((SimpleItemAnimator) categoryList.getItemAnimator()).setSupportsChangeAnimations(false);
        timeList.addItemDecoration(new GridDividerDecoration(getContext(),12 * DeviceConstants.DP, 0));
        ((SimpleItemAnimator) timeList.getItemAnimator()).setSupportsChangeAnimations(false);
        companyList.setAdapter(companyAdapter);
        sealList.setAdapter(sealAdapter);
        statusList.setAdapter(statusAdapter);
        categoryList.setAdapter(categoryAdapter);
        timeList.setAdapter(timeAdapter);

        // The pickers open on today's date; syncDates below then replaces startDate and endDate
        // with the values held in dateRange, but the pickers keep today as their starting date.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startPicker = new DatePickerDialog(getContext(), startDateListener,
                startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        endPicker = new DatePickerDialog(getContext(), endDateListener,
                endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        syncDates();
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).applyFilters(collectFilters());
                // Needs the drawer given through setDrawer.
                drawer.closeDrawers();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilters only changes data, so each affected adapter is told to redraw
                // afterwards; the quick date options are not changed by a reset and their adapter
                // is not notified.
                resetFilters();
                companyAdapter.notifyDataSetChanged();
                sealAdapter.notifyDataSetChanged();
                statusAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                updateDateViews();
            }
        });

        // Single-select for companies; every choice also rebuilds the category list for that
        // company.
        companyAdapter.setItemListener(new FilterAdapter.FilterItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                for (int i = 0; i < companyItems.size(); i++) {
                    FilterCondition item = companyItems.get(i);
                    item.setSelected(false);
                }
                FilterCondition current = companyItems.get(position);
                current.setSelected(true);
                companyAdapter.notifyDataSetChanged();
                // Categories picked for the previous company are dropped; the list starts again
                // with a selected "all" entry at index 0.
                categoryItems.clear();
                FilterCondition filter = new FilterCondition<>(4,
                        getString(R.string.all), true, null);
                categoryItems.add(filter);
                // For the personal-user entry the seal choice is forced back to its first item and
                // the seal area is hidden; this needs at least one seal item.
                if (current.getName().equals(getString(R.string.personal_user))) {
                    for (int i = 0; i < sealItems.size(); i++) {
                        FilterCondition item = sealItems.get(i);
                        item.setSelected(false);
                    }
                    sealItems.get(0).setSelected(true);
                    sealAdapter.notifyDataSetChanged();
                    sealArea.setVisibility(View.GONE);
                } else {
                    sealArea.setVisibility(View.VISIBLE);
                }
                // Company data is cast to CompanyCategory; when it or its category list is null,
                // only the "all" entry remains.
                CompanyCategory category = (CompanyCategory) companyItems.get(position).getData();
                if (category != null) {
                    ArrayList<Category> categories = category.getCategories();
                    if (categories != null) {
                        for (int i = 0; i < categories.size(); i++) {
                            Category categoryItem = categories.get(i);
                            FilterCondition categoryCondition = new FilterCondition();
                            categoryCondition.setType(4);
                            categoryCondition.setSelected(false);
                            categoryCondition.setName(categoryItem.getName());
                            categoryCondition.setData(categoryItem);
                            // New categories start unselected and carry their Category as data.
                            categoryItems.add(categoryCondition);
                        }
                    }
                }

                categoryAdapter.notifyDataSetChanged();
            }
        });

        sealAdapter.setItemListener(new FilterAdapter.FilterItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                // Single-select: clear every seal flag, then set the tapped one.
                for (int i = 0; i < sealItems.size(); i++) {
                    FilterCondition item = sealItems.get(i);
                    item.setSelected(false);
                }
                sealItems.get(position).setSelected(true);
                sealAdapter.notifyDataSetChanged();
            }
        });

        statusAdapter.setItemListener(new FilterAdapter.FilterItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                // Single-select, the same as seals.
                for (int i = 0; i < statusItems.size(); i++) {
                    FilterCondition item = statusItems.get(i);
                    item.setSelected(false);
                }
                statusItems.get(position).setSelected(true);
                statusAdapter.notifyDataSetChanged();
            }
        });

        categoryAdapter.setItemListener(new FilterAdapter.FilterItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                // 第0项为“全部”，与其他项互斥；其他项都未选中时回到“全部”
                if (position != 0) {
                    // Same rule as the "all" entry in ConditionFragment: tapping a category clears
                    // "all" and toggles the category, and once no category is left selected, "all"
                    // is selected again.
                    FilterCondition allItem = categoryItems.get(0);
                    allItem.setSelected(false);
                    categoryAdapter.notifyItemChanged(0);
                    condition.setSelected(!condition.isSelected());
                    boolean mark = true;
                    // Index 0 was just cleared, so only real categories can stop the fallback to
                    // "all".
                    for (int i = 0; i < categoryItems.size(); i++) {
                        FilterCondition cond = categoryItems.get(i);
                        if (cond.isSelected()) {
                            mark = false;
                            break;
                        }
                    }
                    if (mark) {
                        categoryItems.get(0).setSelected(true);
                    }
                } else {
                    // Tapping "all" clears every category and keeps only item 0 selected.
                    for (int i = 0; i < categoryItems.size(); i++) {
                        FilterCondition cond = categoryItems.get(i);
                        cond.setSelected(false);
                    }
                    categoryItems.get(0).setSelected(true);
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });

        timeAdapter.setItemListener(new DateFilterAdapter.DateItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                // The range is chosen by position: 0 sets both ends to now; 1 sets both from
                // DateUtil.dayOffset(-1); 2 runs from DateUtil.startOfMonth of now until now; any
                // other position runs from the start to the end of DateUtil.monthOffset(-1).
                if (position == 0) {
                    startDate = Calendar.getInstance();
                    endDate = Calendar.getInstance();
                } else if (position == 1) {
                    startDate = DateUtil.dayOffset(-1);
                    endDate = DateUtil.dayOffset(-1);
                } else if (position == 2) {
                    startDate = DateUtil.startOfMonth(Calendar.getInstance());
                    endDate = Calendar.getInstance();
                } else {
                    startDate = DateUtil.startOfMonth(DateUtil.monthOffset(-1));
                    endDate = DateUtil.endOfMonth(DateUtil.monthOffset(-1));
                }
                // Only the text changes here; dateRange receives the new ends in collectFilters on
                // confirm.
                updateDateViews();
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date goes to startDateListener, which rejects it if it falls after
                // the current end.
                if (startPicker != null)
                    startPicker.show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endPicker != null)
                    endPicker.show();
            }
        });
    }

    /**
     * Puts every group back to its first item, leaves categories with only a selected "all" entry
     * and clears both dates to null; categories are not rebuilt from the first company's data.
     */
    private void resetFilters() {
        categoryItems.clear();
        FilterCondition condition = new FilterCondition<>(4,
                getString(R.string.all), true, null);
        categoryItems.add(condition);
        for (int i = 0; i < companyItems.size(); i++) {
            FilterCondition item = companyItems.get(i);
            if (i == 0) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        for (int i = 0; i < sealItems.size(); i++) {
            FilterCondition item = sealItems.get(i);
            if (i == 0) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        for (int i = 0; i < statusItems.size(); i++) {
            FilterCondition item = statusItems.get(i);
            if (i == 0) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        startDate = null;
        endDate = null;
        // Restores the area visibility implied by showCompany, which undoes any seal hiding left
        // by a personal-user click.
        if (showCompany) {
            companyArea.setVisibility(View.VISIBLE);
            sealArea.setVisibility(View.VISIBLE);
        } else {
            companyArea.setVisibility(View.GONE);
            sealArea.setVisibility(View.GONE);
        }
    }

    /**
     * Returns every item of every group, selected or not, followed by the shared dateRange object
     * carrying a fresh {start, end} array.
     */
    private ArrayList<FilterCondition> collectFilters() {
        ArrayList<FilterCondition> selectedFilters = new ArrayList<>();
        selectedFilters.addAll(companyItems);
        selectedFilters.addAll(sealItems);
        selectedFilters.addAll(statusItems);
        selectedFilters.addAll(categoryItems);
        Calendar[] dates = new Calendar[] {
                startDate, endDate
        };
        dateRange.setData(dates);
        selectedFilters.add(dateRange);
        return selectedFilters;
    }

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The start is taken at the beginning of the chosen day, so a start on the end's day
            // is never later than it. The month is zero-based, matching DatePicker.
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, month, dayOfMonth, 0, 0, 0);
            newDate.set(Calendar.MILLISECOND, 0);
            // A start equal to the end passes; only a start after the end is refused, and the
            // previous start is kept.
            if (endDate != null && newDate.getTimeInMillis() > endDate.getTimeInMillis()) {
                ToastUtils.show("开始时间需在结束时间之前");
            } else {
                startDate = newDate;
                String dateString = DateUtil.format(startDate);
                startTimeView.setText(dateString);
            }
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar newDate = Calendar.getInstance();
            // Only the date fields are set, so the end keeps the current time of day. For example,
            // a start picked on the 5th (taken at midnight) and an end also picked on the 5th give
            // end ≥ start, so the end is accepted.
            newDate.set(year, month, dayOfMonth);
            // An end before the start is refused and the previous end is kept; with no start, any
            // date is accepted.
            if (startDate != null && newDate.getTimeInMillis() < startDate.getTimeInMillis()) {
                ToastUtils.show("结束时间需在开始时间之后");
            } else {
                endDate = newDate;
                String dateString = DateUtil.format(endDate);
                endTimeView.setText(dateString);
            }
        }
    };
}
