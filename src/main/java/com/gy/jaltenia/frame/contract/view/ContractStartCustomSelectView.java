/*
 * Shows one choice-type custom field of a contract as a tappable row. A tap hands the bound
 * CustomField to the CustomSelectListener. Choosing a value happens outside this view, and the
 * host calls setData again to show the result. Until a value exists, the field name stands in the
 * info line as a prompt.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CustomField;

public class ContractStartCustomSelectView extends FrameLayout {

    private Context context;
    private LinearLayout holderLayout;
    private CustomField customField;
    private TextView titleView;
    private TextView infoView;

    /**
     * Optional; without it, taps do nothing.
     */
    private CustomSelectListener selectListener;

    public ContractStartCustomSelectView(@NonNull Context context) {
        this(context, null);
    }

    public ContractStartCustomSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractStartCustomSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        setupClick();
    }

    private void setupClick() {
        holderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Passes the field object itself, so the listener can update it and rebind it
                    // through setData.
                    selectListener.onSelect(customField);
                }
            }
        });
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_contract_start_custom_select, this);
        holderLayout = (LinearLayout) view.findViewById(R.id.holder_ll);
        // If the inflated layout lacks the title and info ids, findViewById returns null and
        // setData fails.
        titleView = (TextView) view.findViewById(R.id.title);
        infoView = (TextView) view.findViewById(R.id.info);

    }

    /**
     * Must run before the row is tapped, or the listener receives a null field.
     */
    public void setData(CustomField field) {
        this.customField = field;
        field.getKey();
        String name =  field.getName();
        field.getNecessary();
        field.getType();
        field.getVisible();
        String value = field.getViewValue();
        // Example: with a name and an empty value, the title is hidden and the name fills the info
        // line. Once a value is set, the name moves to the title and the value fills the info
        // line.
        if (TextUtils.isEmpty(value)) {
            titleView.setVisibility(View.GONE);
            infoView.setText(name);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(name);
            infoView.setText(value);
        }
        field.getOptions();
    }

    public void setSelectClickListener(CustomSelectListener listener) {
        selectListener = listener;
    }

    public interface CustomSelectListener {
        public void onSelect(CustomField field);
    }
}
