/*
 * Lets the user pick how many days to postpone from a base date, keeping a day count in an
 * EditText that the plus and minus buttons, typed input and setSelectedDate all change. Each
 * change computes selectedDate as baseDate plus the count and redraws the hint with that date,
 * coloring its last ten characters. The text watcher also turns the plus and minus buttons on or
 * off against the optional maxDays limit. newInstance stores its settings in static fields, so it
 * must run before the dialog is shown, and the newest call's values apply to every instance. A
 * PostponeListener must be set before any click, since every handler calls it without a null
 * check.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.R;

import java.text.ParseException;

public class ContractPostPoneDialogFragment extends BaseDialog {
    private String selectedDate;

    /**
     * Static, so setSelectedDate and the watcher update whichever hint view was bound most
     * recently by initView.
     */
    private static TextView hintView;
    private ImageView datePicker;

    private TextView cancelView;
    private TextView okView;

    private EditText dayEdit;

    private RelativeLayout addLayout;
    private RelativeLayout minusLayout;

    private TextView minusText;
    private TextView addText;
    /**
     * Not read anywhere in this class.
     */
    private final int initialCount = 0;
    /**
     * Lower bound for the minus button: a count equal to this is never decremented.
     */
    private final int minCount = 1;

    /**
     * These four static fields are written only by newInstance and read by every instance.
     */
    private static boolean limited;
    private static int maxDays;
    private static String baseDate;
    private static Context context;
    private PostponeListener listener;
    /**
     * Holds the text from just before each edit, so afterTextChanged can restore it when a typed
     * count goes over maxDays.
     */
    private String lastValidText = "";

    /**
     * baseDate is normalized with formatDateOnly, and the raw string is kept if that throws
     * ParseException. maxDays is parsed even when limited is false, so it must always be an
     * integer string, or Integer.parseInt throws NumberFormatException out of this factory.
     */
    public static ContractPostPoneDialogFragment newInstance(Context context, String selectedDate, boolean limited, String maxDays) {
        ContractPostPoneDialogFragment fragment = new ContractPostPoneDialogFragment();

        ContractPostPoneDialogFragment.context = context;
        try {
            ContractPostPoneDialogFragment.baseDate = DateUtils.formatDateOnly(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            ContractPostPoneDialogFragment.baseDate = selectedDate;
        }
        ContractPostPoneDialogFragment.limited = limited;
        ContractPostPoneDialogFragment.maxDays = Integer.parseInt(maxDays);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes a date chosen outside the dialog and turns it back into a day count. A date earlier
     * than baseDate (negative days) is ignored. The same day gives 0 and is accepted, although OK
     * later refuses "0".
     */
    public void setSelectedDate(String selectedDate) {
        long days = DateUtils.getDaysBetween(baseDate, selectedDate, "yyyy-MM-dd");
        if (days < 0) {
            return;
        }
        // setText below fires the watcher, which computes selectedDate again from baseDate plus
        // days, so both values end up equal.
        this.selectedDate = selectedDate;
        String info = getString(com.cynelin.jaltenia.R.string.pastpone_hint, selectedDate);
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
        // The span runs from ten characters before the end to the end (start + length - start is
        // just length). Ten is the length of a date in the yyyy-MM-dd pattern used above. A hint
        // shorter than ten characters would give a negative start.
        int start = info.length() - 10;
        builder.setSpan(yellowSpan, start, start + info.length() - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
        // Example: a date three days after baseDate gives days 3. The edit shows "3", and the
        // watcher then sets the button states for a count of 3.
        dayEdit.setText("" + days);
        dayEdit.setSelection(dayEdit.getText().toString().length());
    }

    public void setListener(PostponeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initEvents() {
        // initView sets the starting "1" before it registers the watcher, so no watcher run sets
        // the starting button state. This message does it. With a one-day limit, what 1 turns both
        // buttons off. Otherwise what 0 leaves only plus active.
        if (limited &&maxDays == 1) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }


        // Matches the "1" that initView put into the edit, so the hint starts at baseDate plus one
        // day.
        selectedDate = DateUtils.addDaysToDate(baseDate, 1);
        String info = getString(com.cynelin.jaltenia.R.string.pastpone_hint, selectedDate);
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
        int start = info.length() - 10;
        builder.setSpan(yellowSpan, start, start + info.length() - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty edit counts as 0, so plus then gives 1.
                int count = 0;
                if (!TextUtils.isEmpty(dayEdit.getText().toString())) {
                    count = Integer.parseInt(dayEdit.getText().toString());
                }
                // At or above the limit the click ends here and onAdd is not called. Example with
                // maxDays 3: "3" returns, while "2" becomes 3.
                if (limited) {
                    if (count >= maxDays) {
                        return;
                    }
                }
                count++;
                if (dayEdit != null) {
                    if (count == 0) {
                        dayEdit.setText("0");
                    } else {
                        // setText fires the watcher, which also computes selectedDate and the
                        // hint. The lines below repeat that work and then move the cursor to the
                        // end.
                        dayEdit.setText("" + count);
                    }
                    selectedDate = DateUtils.addDaysToDate(baseDate, count);
                    String info = getString(com.cynelin.jaltenia.R.string.pastpone_hint, selectedDate);
                    SpannableStringBuilder builder = new SpannableStringBuilder(info);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
                    int start = info.length() - 10;
                    builder.setSpan(yellowSpan, start, start + info.length() - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintView.setText(builder);
                    dayEdit.setSelection(dayEdit.getText().toString().length());
                }
                // Gets the date after the increment.
                listener.onAdd(selectedDate);
            }
        });
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty edit is treated as 1, the minimum, so nothing changes.
                int count = 1;
                if (!TextUtils.isEmpty(dayEdit.getText().toString())) {
                    count = Integer.parseInt(dayEdit.getText().toString());
                }
                // Example: "3" becomes 2 and the date moves to baseDate plus two days. At "1", or
                // when empty, the text stays the same, but onMinus below still fires with the
                // current selectedDate.
                if (count != minCount) {
                    count--;
                    if (dayEdit != null) {
                        if (count == 1) {
                            dayEdit.setText("1");
                        } else {
                            dayEdit.setText("" + count);
                        }
                    }
                    selectedDate = DateUtils.addDaysToDate(baseDate, count);
                    String info = getString(com.cynelin.jaltenia.R.string.pastpone_hint, selectedDate);
                    SpannableStringBuilder builder = new SpannableStringBuilder(info);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
                    int start = info.length() - 10;
                    builder.setSpan(yellowSpan, start, start + info.length() - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintView.setText(builder);
                    dayEdit.setSelection(dayEdit.getText().toString().length());
                }
                listener.onMinus(selectedDate);
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dayEdit.getText().toString();
                // A blank count or exactly "0" shows a toast instead of confirming. Any other
                // count sends the current selectedDate.
                if (TextUtils.isEmpty(text) || TextUtils.equals(text, "0")) {
                    Toast.makeText(getContext(), getContext().getString(com.cynelin.jaltenia.R.string.contract_un_postpone), Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onConfirm(selectedDate);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only informs the listener, passing an empty string. The dialog does not dismiss
                // itself here.
                listener.onCancel("");
            }
        });
        // The date icon and the hint text both hand the current selectedDate to the listener. A
        // date chosen there can be fed back through setSelectedDate.
        datePicker.setOnClickListener(v -> listener.onPickDate(selectedDate));
        hintView.setOnClickListener(v -> listener.onPickDate(selectedDate));
    }

    @Override
    protected void initView() {
        hintView = contentView.findViewById(com.cynelin.jaltenia.R.id.info);
        dayEdit = contentView.findViewById(com.cynelin.jaltenia.R.id.day_edit);
        // Set before the watcher is added below, so this first value does not run
        // afterTextChanged.
        dayEdit.setText("1");
        dayEdit.setSelection(dayEdit.getText().toString().length());
        datePicker = contentView.findViewById(com.cynelin.jaltenia.R.id.date_picker);
        addLayout = contentView.findViewById(com.cynelin.jaltenia.R.id.add);
        minusLayout = contentView.findViewById(com.cynelin.jaltenia.R.id.minus);
        minusText = contentView.findViewById(com.cynelin.jaltenia.R.id.minus_text);
        addText = contentView.findViewById(com.cynelin.jaltenia.R.id.add_text);
        okView = contentView.findViewById(com.cynelin.jaltenia.R.id.ok);
        cancelView = contentView.findViewById(com.cynelin.jaltenia.R.id.cancel);
        dayEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including the setText calls made by this dialog.
                lastValidText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Blank input counts as 0 days. Integer.parseInt needs digits that fit in an int.
                if (TextUtils.isEmpty(text)) {
                    text = "0";
                }
                int count = Integer.parseInt(text);
                // Over the limit, the previous text is restored. That setText runs this watcher
                // again with the old value, which then updates the hint. Example with maxDays 5:
                // typing 6 after "5" gives "56", which is put back to "5".
                if (limited && count > maxDays) {
                    dayEdit.setText(lastValidText);
                    dayEdit.setSelection(dayEdit.getText().toString().length());
                } else {
                    selectedDate = DateUtils.addDaysToDate(baseDate, count);
                    String info = getString(com.cynelin.jaltenia.R.string.pastpone_hint, selectedDate);
                    SpannableStringBuilder builder = new SpannableStringBuilder(info);
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
                    int start = info.length() - 10;
                    builder.setSpan(yellowSpan, start, start + info.length() - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintView.setText(builder);
                }
                // #d9d9d9 marks a button that looks off and #999999 one that looks on. Example
                // with maxDays 3: at 3, plus is off and minus is on. At 2, both are on. At 1, plus
                // is on and minus is off.
                if (count > 1) {
                    if (limited && count >= maxDays) {
                        addText.setTextColor(Color.parseColor("#d9d9d9"));
                        minusText.setTextColor(Color.parseColor("#999999"));
                        addLayout.setClickable(false);
                        minusLayout.setClickable(true);
                    } else {
                        addText.setTextColor(Color.parseColor("#999999"));
                        minusText.setTextColor(Color.parseColor("#999999"));
                        addLayout.setClickable(true);
                        minusLayout.setClickable(true);
                    }
                } else {
                    // Reached only for counts of 1 or less. The limit branch fires only when
                    // maxDays equals the count, for example a one-day limit at count 1.
                    if (limited && count == maxDays) {
                        addText.setTextColor(Color.parseColor("#d9d9d9"));
                        minusText.setTextColor(Color.parseColor("#d9d9d9"));
                        addLayout.setClickable(false);
                        minusLayout.setClickable(true);
                    } else {
                        addText.setTextColor(Color.parseColor("#999999"));
                        minusText.setTextColor(Color.parseColor("#d9d9d9"));
                        addLayout.setClickable(true);
                        minusLayout.setClickable(false);
                    }
                }
            }
        });
    }

    @Override
    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.view_contract_past_due_dialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    /**
     * Uses the looper of the thread that builds the fragment. It reads the static context from
     * newInstance, so newInstance must have run first. Only what values 0 and 1 change any views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addText.setTextColor(context.getResources()
                            .getColor(R.color.tab_menu_color));
                    addLayout.setClickable(true);
                    minusLayout.setClickable(false);
                    break;
                case 1:
                    addText.setTextColor(context.getResources()
                            .getColor(R.color.status_circle_gray));
                    addLayout.setClickable(false);
                    minusLayout.setClickable(false);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Each method receives the current selectedDate, except onCancel, which this dialog calls with
     * an empty string.
     */
    public interface PostponeListener {
        void onAdd(String selectedDate);

        void onMinus(String selectedDate);

        /**
         * 跳转日期选择
         */
        void onPickDate(String selectedDate);

        /**
         * 确定操作
         */
        void onConfirm(String selectedDate);

        /**
         * 取消弹框操作
         */
        void onCancel(String selectedDate);
    }
}
