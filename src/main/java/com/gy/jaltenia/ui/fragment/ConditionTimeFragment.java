/*
 * Lets the user set two date ranges, a full start/end range and a publish from/to range. Ranges
 * are set either through four date-picker dialogs or by tapping quick options in two four-column
 * grids. The four Calendar fields hold the state: picks, quick options and reset write them, and
 * refreshDateTexts shows them as text. updateCheckedStates derives the checked quick option from
 * that text through resolveRangeIndex, and notifyDateChanged copies the ranges into UserSession. A
 * model given to bindModel seeds the calendars, and confirm writes them back into it and hands it
 * to the parent ContractListFragment. Views are bound in onViewCreated, options are built in
 * onCreate, and everything is wired in onActivityCreated.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.adapter.FilterTimeAdapter;
import com.gy.jaltenia.ui.model.FilterModel;
import com.gy.jaltenia.ui.view.GridDividerDecoration;
import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 筛选-按时间-具体时间
 * @see ConditionStatusFragment
 */
public class ConditionTimeFragment extends BaseFragment {
    private String[] dateOptions;

    /**
     * These four calendars are the filter's state: shown in the matching text views, pushed to
     * UserSession, and written into selectedModel on confirm.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Calendar publishFormCalendar;
    private Calendar publishToCalendar;

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView publishFormView;
    private TextView publishToView;

    /**
     * Two parallel option lists built from the same string array. An item's index is the
     * quick-range code that resolveRangeIndex returns and onFilterSelected applies.
     */
    private ArrayList<FilterModel> timeOptions = new ArrayList<>();

    private ArrayList<FilterModel> publishOptions = new ArrayList<>();

    private FilterTimeAdapter timeAdapter;

    private FilterTimeAdapter publishAdapter;

    private RecyclerView timeChooseList;

    private RecyclerView publishChooseList;

    private DatePickerDialog startPicker;

    private DatePickerDialog endPicker;

    private DatePickerDialog publishFormPicker;

    private DatePickerDialog publishToPicker;

    private TextView confirmButton;

    private TextView resetButton;

    /**
     * Set by bindModel. Its data holds the four calendars in the order start, end, publish from,
     * publish to.
     */
    private FilterModel selectedModel;

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = DateUtils.getCurrentCalendar();
            // set(year, month, day) keeps the time-of-day fields of the current calendar, so two
            // calendars on the same date can still differ in millis.
            calendar.set(year, monthOfYear, dayOfMonth);
            String text = DateUtils.formatDate(calendar);
            String endText = endCalendar == null ? "" : DateUtils.formatDate(endCalendar);
            // Accepts the start when no end is set, when it is not later than the end in millis,
            // or when both format to the same date. Otherwise the pick is dropped and the old
            // start and its text stay.
            if (endCalendar == null || calendar.getTimeInMillis() <= endCalendar.getTimeInMillis() || TextUtils.equals(text, endText)) {
                startCalendar = calendar;
                text = DateUtils.formatDate(startCalendar);
                startTimeView.setText(text);
                updateCheckedStates();
            }
            // Runs even when the pick was rejected, so UserSession receives the current, possibly
            // unchanged, ranges.
            notifyDateChanged();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = DateUtils.getCurrentCalendar();
            calendar.set(year, monthOfYear, dayOfMonth);
            Calendar current = DateUtils.getCurrentCalendar();
            // Takes the end only if no start is set, or if it lies between the start and the
            // current moment. For example, with a start ten days ago, a date two days ahead is
            // rejected and the old end stays.
            if (startCalendar == null || (calendar.getTimeInMillis() >= startCalendar.getTimeInMillis() && calendar.getTimeInMillis() <= current.getTimeInMillis())) {
                endCalendar = calendar;
                String text = DateUtils.formatDate(endCalendar);
                endTimeView.setText(text);
                updateCheckedStates();
            }
            notifyDateChanged();
        }
    };

    private DatePickerDialog.OnDateSetListener publishFormListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = DateUtils.getCurrentCalendar();
            calendar.set(year, monthOfYear, dayOfMonth);
            String text = DateUtils.formatDate(calendar);
            String toText = publishToCalendar == null ? "" : DateUtils.formatDate(publishToCalendar);
            // Same acceptance rule as the start listener, applied to the publish range.
            if (publishToCalendar == null || calendar.getTimeInMillis() <= publishToCalendar.getTimeInMillis() || TextUtils.equals(text, toText)) {
                publishFormCalendar = calendar;
                text = DateUtils.formatDate(publishFormCalendar);
                publishFormView.setText(text);
            }
            notifyDateChanged();
        }
    };

    private DatePickerDialog.OnDateSetListener publishToListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = DateUtils.getCurrentCalendar();
            calendar.set(year, monthOfYear, dayOfMonth);
            Calendar current = DateUtils.getCurrentCalendar();
            // Same rule as the end listener: either no publish-from is set, or the pick lies
            // between publish-from and now.
            if (publishFormCalendar == null || (calendar.getTimeInMillis() >= publishFormCalendar.getTimeInMillis() && calendar.getTimeInMillis() <= current.getTimeInMillis())) {
                publishToCalendar = calendar;
                String text = DateUtils.formatDate(publishToCalendar);
                publishToView.setText(text);
            }
            notifyDateChanged();
        }
    };

    /**
     * @return 与日期范围匹配的快捷选项下标，无匹配时返回-1
     */
    private int resolveRangeIndex(String startDate, String endDate) {
        // Stays -1 unless a check below matches. Later checks overwrite earlier ones, so start
        // equal to end wins over the week and month cases.
        int result = -1;

        // Both texts empty maps to option 0, which is also what null calendars produce, since they
        // display as empty text.
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            result = 0;
        }

        try {
            // Option 0 is the range that position 0 sets in onFilterSelected: start text
            // 2016-01-01, with the end passing isSameDayAfterDays(0, ...). A ParseException is
            // only printed and leaves the result as it was.
            if (TextUtils.equals(startDate, "2016-01-01") && DateUtils.isSameDayAfterDays(0, endDate)) {
                result = 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            try {
                // Options 1 to 3 all need the end to pass isSameDayAfterDays(0, ...); the start
                // then decides. One month back gives 3, seven days back gives 2, and start equal
                // to end gives 1, matching what onFilterSelected builds for those positions.
                if (DateUtils.isSameDayAfterDays(0, endDate)) {
                    if (TextUtils.equals(startDate, DateUtils.formatDate(DateUtils
                            .addMonths(-1)))) {
                        result = 3;
                    }
                    if (TextUtils.equals(startDate, DateUtils.formatDate(DateUtils.addDays(-7)))) {
                        result = 2;
                    }
                    if (TextUtils.equals(startDate, endDate)) {
                        result = 1;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Restores the default ranges, 2016-01-01 to now for start/end and three months back to now
     * for publish, then refreshes the texts and checked options.
     */
    private void resetDates(View v) {
        startCalendar = DateUtils.createCalendar(2016, 0, 1);
        endCalendar = DateUtils.getCurrentCalendar();

        publishFormCalendar = DateUtils.addMonths(-3);
        publishToCalendar = DateUtils.getCurrentCalendar();

        refreshDateTexts();
    }

    public static ConditionTimeFragment newInstance() {
        ConditionTimeFragment fragment = new ConditionTimeFragment();
        return fragment;
    }

    /**
     * Each view is null-checked, and a null calendar shows as empty text. The quick options are
     * then recomputed from the new texts.
     */
    private void refreshDateTexts() {
        if (startTimeView != null) {
            startTimeView.setText(startCalendar != null ? DateUtils.formatDate(startCalendar) : "");
        }
        if (endTimeView != null) {
            endTimeView.setText(endCalendar != null ? DateUtils.formatDate(endCalendar) : "");
        }
        if (publishFormView != null) {
            publishFormView.setText(publishFormCalendar != null ? DateUtils.formatDate(publishFormCalendar) : "");
        }
        if (publishToView != null) {
            publishToView.setText(publishToCalendar != null ? DateUtils.formatDate(publishToCalendar) : "");
        }
        updateCheckedStates();
    }

    private void restoreFromModel() {
        // getData() must be a Calendar[] with at least four entries in the order confirm writes
        // them. Any other type throws ClassCastException, and null entries display as empty text.
        startCalendar = ((Calendar[]) selectedModel.getData())[0];
        endCalendar = ((Calendar[]) selectedModel.getData())[1];
        publishFormCalendar = ((Calendar[]) selectedModel.getData())[2];
        publishToCalendar = ((Calendar[]) selectedModel.getData())[3];
        refreshDateTexts();
    }

    private void updateCheckedStates() {
        // Checked states come from the displayed texts, not the calendars, so texts must be
        // refreshed first. This dereferences the four views and both adapters, which exist only
        // after onActivityCreated.
        String startText = startTimeView.getText().toString();
        String endText = endTimeView.getText().toString();
        int rangeIndex = resolveRangeIndex(startText, endText);
        for (int i = 0; i < timeOptions.size(); i++) {
            // Checks only the item at rangeIndex; a result of -1 leaves every item unchecked.
            timeOptions.get(i).setChecked(i == rangeIndex);
            timeAdapter.notifyDataSetChanged();
        }

        startText = publishFormView.getText().toString();
        endText = publishToView.getText().toString();
        rangeIndex = resolveRangeIndex(startText, endText);
        for (int i = 0; i < publishOptions.size(); i++) {
            publishOptions.get(i).setChecked(i == rangeIndex);
            publishAdapter.notifyDataSetChanged();
        }
    }

    private void notifyDateChanged() {
        // Shares both ranges through the UserSession singleton: the publish range as the recent
        // range and start/end as the full range.
        UserSession.getInstance().setRecentRange(publishFormCalendar, publishToCalendar);
        UserSession.getInstance().setFullRange(startCalendar, endCalendar);
    }

    public void bindModel(FilterModel filterModel) {
        this.selectedModel = null;
        this.selectedModel = filterModel;
        // A non-null model is restored at once, which needs the views and both adapters already
        // set up. onActivityCreated also restores from selectedModel.
        if (filterModel != null) {
            restoreFromModel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults: full range today to today, and publish range three months back to now. The
        // pickers below open on these dates.
        startCalendar = DateUtils.getCurrentCalendar();
        endCalendar = DateUtils.getCurrentCalendar();
        publishFormCalendar = DateUtils.addMonths(-3);
        publishToCalendar = DateUtils.getCurrentCalendar();

        startPicker = new DatePickerDialog(getContext(), startDateListener,
                startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE));

        endPicker = new DatePickerDialog(getContext(), endDateListener, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE));

        publishFormPicker = new DatePickerDialog(getContext(), publishFormListener, publishFormCalendar.get(Calendar.YEAR), publishFormCalendar.get(Calendar.MONTH), publishFormCalendar.get(Calendar.DATE));

        publishToPicker = new DatePickerDialog(getContext(), publishToListener, publishToCalendar.get(Calendar.YEAR), publishToCalendar.get(Calendar.MONTH), publishToCalendar.get(Calendar.DATE));


        // Four-column grids with change animations off, so the full refreshes after each selection
        // do not fade items. The casts need the default item animator.
        timeChooseList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        timeAdapter = new FilterTimeAdapter(getContext(), timeOptions);
        timeChooseList.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 10, 0));
        ((DefaultItemAnimator) timeChooseList.getItemAnimator()).setSupportsChangeAnimations(false);
        timeChooseList.setAdapter(timeAdapter);

        publishChooseList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        publishAdapter = new FilterTimeAdapter(getContext(), publishOptions);
        publishChooseList.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 10, 0));
        ((DefaultItemAnimator) publishChooseList.getItemAnimator()).setSupportsChangeAnimations(false);
        publishChooseList.setAdapter(publishAdapter);

        // Comes after both adapters exist, because refreshDateTexts ends in updateCheckedStates,
        // which notifies them.
        if (selectedModel != null) {
            restoreFromModel();
        }

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPicker != null) {
                    startPicker.show();
                }
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endPicker != null) {
                    endPicker.show();
                }
            }
        });

        publishFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishFormPicker != null) {
                    publishFormPicker.show();
                }
            }
        });

        publishToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishToPicker != null) {
                    publishToPicker.show();
                }
            }
        });

        timeAdapter.setOnItemClickListener(new FilterTimeAdapter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(int position, FilterModel filterModel) {
                // Maps the position to a range: 0 runs from 2016-01-01 to now, 1 is today only, 2
                // is seven days back to now, and 3 or higher is one month back to now.
                // resolveRangeIndex recognizes these same ranges.
                if (position == 0) {
                    startCalendar = DateUtils.createCalendar(2016, 0, 1);
                    endCalendar = DateUtils.getCurrentCalendar();
                } else if (position == 1) {
                    startCalendar = DateUtils.getCurrentCalendar();
                    endCalendar = DateUtils.getCurrentCalendar();
                } else if (position == 2) {
                    startCalendar = DateUtils.addDays(-7);
                    endCalendar = DateUtils.getCurrentCalendar();
                } else {
                    startCalendar = DateUtils.addMonths(-1);
                    endCalendar = DateUtils.getCurrentCalendar();
                }

                // Checks the tapped item directly; refreshDateTexts then recomputes the checked
                // item from the new texts.
                for (int i = 0; i < timeOptions.size(); i++) {
                    timeOptions.get(i).setChecked(i == position);
                }

                timeAdapter.notifyDataSetChanged();
                refreshDateTexts();
                notifyDateChanged();
            }
        });

        publishAdapter.setOnItemClickListener(new FilterTimeAdapter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(int position, FilterModel filterModel) {
                // Same position-to-range mapping as the time list, applied to the publish
                // calendars.
                if (position == 0) {
                    publishFormCalendar = DateUtils.createCalendar(2016, 0, 1);
                    publishToCalendar = DateUtils.getCurrentCalendar();
                } else if (position == 1) {
                    publishFormCalendar = DateUtils.getCurrentCalendar();
                    publishToCalendar = DateUtils.getCurrentCalendar();
                } else if (position == 2) {
                    publishFormCalendar = DateUtils.addDays(-7);
                    publishToCalendar = DateUtils.getCurrentCalendar();
                } else {
                    publishFormCalendar = DateUtils.addMonths(-1);
                    publishToCalendar = DateUtils.getCurrentCalendar();
                }

                for (int i = 0; i < publishOptions.size(); i++) {
                    publishOptions.get(i).setChecked(i == position);
                }

                publishAdapter.notifyDataSetChanged();
                refreshDateTexts();
                notifyDateChanged();
            }
        });

        // Closes the panel first, then sends a one-item list with code 5, the type onCreate gives
        // every option. The parent must be a ContractListFragment.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractListFragment) getParentFragment()).closeFilter();
                // Order must match restoreFromModel: start, end, publish from, publish to.
                // selectedModel must already be set by bindModel, or setData throws
                // NullPointerException.
                Calendar[] calendars = {startCalendar, endCalendar, publishFormCalendar, publishToCalendar};
                selectedModel.setData(calendars);
                ((ContractListFragment) getParentFragment())
                        .applyFilter(new ArrayList<FilterModel>() {{
                            add(selectedModel);
                        }}, 5);
            }
        });

        // Reset changes only the local ranges, texts and checked options; UserSession keeps its
        // values until the next date pick or quick option.
        resetButton.setOnClickListener(v -> resetDates(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds both option lists from R.array.date_list, each item with type 5. Only the first
        // time option starts checked, and no publish option does. Each list gets its own
        // FilterModel instances because checked flags are set per list.
        dateOptions = getContext().getResources().getStringArray(R.array.date_list);
        for (int i = 0; i < dateOptions.length; i++) {
            FilterModel model = new FilterModel<>();
            model.setType(5);
            model.setChecked(i == 0);
            model.setTitle(dateOptions[i]);
            timeOptions.add(model);

            model = new FilterModel<>();
            model.setType(5);
            model.setChecked(false);
            model.setTitle(dateOptions[i]);
            publishOptions.add(model);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, which attaches listeners and adapters to these views.
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);
        publishFormView = (TextView) view.findViewById(R.id.publish_time_form);
        publishToView = (TextView) view.findViewById(R.id.publish_time_to);
        timeChooseList = (RecyclerView) view.findViewById(R.id.time_choose);
        publishChooseList = (RecyclerView) view.findViewById(R.id.start_choose);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        resetButton = (TextView) view.findViewById(R.id.reset);
    }
}
