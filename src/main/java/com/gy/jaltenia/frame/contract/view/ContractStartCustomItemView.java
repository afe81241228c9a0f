/*
 * Shows one free-text custom field of a contract as a titled edit box and writes every edit back
 * into the bound CustomField. setData binds the field and fills in the title, the current value
 * and, for optional fields, a hint. From then on the watcher keeps the field's view value in step
 * with the text, which is limited to 100 characters.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;

public class ContractStartCustomItemView extends FrameLayout {
    private Context context;
    private CustomerEditText editText;
    private CustomField customField;

    public ContractStartCustomItemView(@NonNull Context context) {
        this(context, null);
    }

    public ContractStartCustomItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractStartCustomItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupDefaults();
        initView(context);
    }

    private void setupDefaults() {

    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_contract_start_custom_edit, this);
        editText = (CustomerEditText) view.findViewById(R.id.contract_name);
        editText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // customField has to be set by setData before any edit reaches this watcher.
                // setData assigns it before calling setText, so its own prefill is written back
                // without a null field.
                customField.setViewValue(value);
            }
        });
        // Limits the value to 100 characters.
        editText.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
    }

    //设置数据
    public void setData(CustomField field) {
        this.customField = field;
        field.getKey();
        String name =  field.getName();
        boolean nesessary =  field.getNecessary();
        field.getType();
        field.getVisible();
        String value = field.getViewValue();
        editText.setTitle(name);
        // An empty or null value skips setText, so any text already in the box stays.
        if (! TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
        // Optional fields get a hint marking them as not required. Required fields keep the
        // layout's hint.
        if (!nesessary) {
            editText.setHint("非必填");
        }

    }

}
