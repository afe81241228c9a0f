/*
 * A dialog that lists date formats, each previewed with today's date, with one row ticked and an
 * "apply to all" checkbox. The rows map to the string keys HYPHEN, VIRGULE, Chinese and
 * ALL_Chinese, and updateSelection stores the chosen key and moves the single tick. Confirm passes
 * the key and the checkbox state to OnTimeFormatSelectListener and closes; cancel closes without a
 * callback. setDefaultFormat has effect only if called before initData runs, and setAllUseDefault
 * only if called before initView runs.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.DateUtils;

public class SignTimeFormatSelectDialog extends BaseDialog {

    private RelativeLayout defaultRow;
    private RelativeLayout secondaryRow;
    private RelativeLayout chineseYmdRow;
    private RelativeLayout chineseFullRow;
    private TextView defaultText;
    private TextView secondaryText;
    private TextView chineseYmdText;
    private TextView chineseFullText;
    private ImageView defaultCheck;
    private ImageView secondaryCheck;
    private ImageView chineseYmdCheck;
    private ImageView chineseFullCheck;
    /**
     * The key sent on confirm; it stays null until updateSelection first runs.
     */
    private String selectedFormat;
    private boolean allUseDefault;
    /**
     * Mirrors the checkbox. setAllUseDefault seeds it and the checkbox listener updates it.
     */
    private boolean allUseChecked = false;


    private TextView cancelView;
    private TextView confirmView;

    private LinearLayout allUseHolder;
    private CheckBox allUseCheck;

    public interface OnTimeFormatSelectListener {
        void onSelect(String format, boolean allUse);
    }

    private OnTimeFormatSelectListener callback;
    /**
     * The row ticked at start when setDefaultFormat is not called.
     */
    private String defaultFormat = "Chinese";

    private void onHyphenClick(View view) {
        updateSelection("HYPHEN");
    }

    private void onVirguleClick(View view) {
        updateSelection("VIRGULE");
    }

    private void onChineseClick(View view) {
        updateSelection("Chinese");
    }

    private void onAllChineseClick(View view) {
        updateSelection("ALL_Chinese");
    }

    private void onCancelClick(View view) {
        dismiss();
    }


    private void onAllUseChanged(CompoundButton buttonView, boolean isChecked) {
        allUseChecked = isChecked;
    }

    /**
     * Nothing is passed as arguments, so every setting has to come through the setters before the
     * dialog is shown.
     */
    public static SignTimeFormatSelectDialog newInstance() {
        SignTimeFormatSelectDialog fragment = new SignTimeFormatSelectDialog();
        return fragment;
    }

    /**
     * Every tick is hidden first, so exactly one stays visible. An unknown key ticks the hyphen
     * row but is still stored and sent as given: setDefaultFormat("X") shows the first row ticked
     * and confirm sends "X".
     */
    private void updateSelection(String format) {
        selectedFormat = format;
        defaultCheck.setVisibility(View.INVISIBLE);
        secondaryCheck.setVisibility(View.INVISIBLE);
        chineseYmdCheck.setVisibility(View.INVISIBLE);
        chineseFullCheck.setVisibility(View.INVISIBLE);
        switch (format) {
            case "HYPHEN":
                defaultCheck.setVisibility(View.VISIBLE);
                break;
            case "VIRGULE":
                secondaryCheck.setVisibility(View.VISIBLE);
                break;
            case "Chinese":
                chineseYmdCheck.setVisibility(View.VISIBLE);
                break;
            case "ALL_Chinese":
                chineseFullCheck.setVisibility(View.VISIBLE);
                break;
            default:
                defaultCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The previews are worked out once, when the data is set up, from the current date.
        String hyphenTime = DateUtils.getFormattedNow("yyyy-MM-dd");
        String chineseTimeYmd = DateUtils.getFormattedNow("yyyy年MM月dd日");
        // The ALL_Chinese key is passed here in place of a date pattern.
        String chineseTimeFull = DateUtils.getFormattedNow("ALL_Chinese");
        defaultText.setText(hyphenTime);
        chineseYmdText.setText(chineseTimeYmd);
        chineseFullText.setText(chineseTimeFull);
        // Uses the tick views that initView found, so it needs initView to have run first.
        updateSelection(defaultFormat);
    }

    /**
     * 设置当前默认选中的日期格式
     */
    public void setDefaultFormat(String format) {
        this.defaultFormat = format;
    }

    public SignTimeFormatSelectDialog setCallback(OnTimeFormatSelectListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 是否全部印鉴默认使用
     *
     * @param allUseDefault allUseDefault
     */
    public void setAllUseDefault(boolean allUseDefault) {
        this.allUseDefault = allUseDefault;
        // Only seeds the state; initView copies it into the CheckBox, so this must be called
        // before initView runs.
        allUseChecked = allUseDefault;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        defaultRow.setOnClickListener(view -> onHyphenClick(view));
        secondaryRow.setOnClickListener(view -> onVirguleClick(view));
        chineseYmdRow.setOnClickListener(view -> onChineseClick(view));
        chineseFullRow.setOnClickListener(view -> onAllChineseClick(view));
        cancelView.setOnClickListener(view -> onCancelClick(view));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Sends the current key even if no row was tapped, so the starting format is
                    // sent in that case.
                    callback.onSelect(selectedFormat, allUseChecked);
                }
                dismiss();
            }
        });
        // Keeps allUseChecked in step with the checkbox, so confirm reads the latest choice.
        allUseCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAllUseChanged(buttonView, isChecked));

    }

    @Override
    protected void initView() {
        super.initView();
        cancelView = contentView.findViewById(R.id.tv_cancle);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        defaultRow = contentView.findViewById(R.id.rl_default);
        defaultText = contentView.findViewById(R.id.tv_default);
        defaultCheck = contentView.findViewById(R.id.iv_select_default);
        secondaryRow = contentView.findViewById(R.id.rl_secondary);
        secondaryText = contentView.findViewById(R.id.tv_secondary);
        secondaryCheck = contentView.findViewById(R.id.iv_select_secondary);
        chineseYmdRow = contentView.findViewById(R.id.rl_chinese_y_m_d);
        chineseYmdText = contentView.findViewById(R.id.tv_chinese_y_m_d);
        chineseYmdCheck = contentView.findViewById(R.id.iv_select_chinese_y_m_d);
        chineseFullRow = contentView.findViewById(R.id.rl_chinese_full_text);
        chineseFullText = contentView.findViewById(R.id.tv_chinese_full_text);
        chineseFullCheck = contentView.findViewById(R.id.iv_select_chinese_full_text);
        allUseHolder = contentView.findViewById(R.id.ll_all_loacte_use);
        allUseCheck = contentView.findViewById(R.id.cb_all_use);
        // Shows the state given to setAllUseDefault.
        allUseCheck.setChecked(allUseChecked);


    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_sign_select_time_format;
    }
}
