/*
 * An editable form for a contract serial number and description, held in two CustomerEditText
 * fields from view_contract_extra_info_beta. The number is capped at 50 characters and the
 * description at 300 by MaxLengthFilter. After each edit the field's trimmed text goes to the
 * InfoChangeListener. setSn and setDesc write into the fields, and setType stores a type whose
 * updateHints sets both hints and shows the number row.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;

public class ContractExtraInfoViewBeta extends LinearLayout {

    private Context context;
    private LinearLayout snHolder;
    private CustomerEditText snEdit;
    private CustomerEditText descEdit;
    private View divider;
    private InfoChangeListener listener;
    /**
     * init never calls updateHints, so the layout's hints apply until setType runs.
     */
    private int type = 0;

    public interface InfoChangeListener {
        void onSnChanged(String sn);

        void onDescChanged(String desc);
    }

    public ContractExtraInfoViewBeta(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractExtraInfoViewBeta(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_contract_extra_info_beta, this, true);
        snEdit = (CustomerEditText) findViewById(R.id.contract_sn);
        descEdit = (CustomerEditText) findViewById(R.id.contract_extra);
        snHolder = (LinearLayout) findViewById(R.id.contract_sn_holder);
        divider = findViewById(R.id.contract_v_divide);
        // setFilters replaces any filters the layout declared on the inner EditText.
        snEdit.getEditText().setFilters(new InputFilter[]{new MaxLengthFilter(50)});
        descEdit.getEditText().setFilters(new InputFilter[]{new MaxLengthFilter(300)});
        snEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    // Reads the field again and trims it, so "  AB " is reported as "AB" while the
                    // spaces still count toward the 50 limit.
                    listener.onSnChanged(snEdit.getText().toString().trim());
                }
            }
        });
        descEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    // Same trimming as the number field; the 300 limit counts the untrimmed text.
                    listener.onDescChanged(descEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * The listener is checked on every edit, so it can be set or cleared at any time.
     */
    public void setListener(InfoChangeListener listener) {
        this.listener = listener;
    }

    public void setContractSnVisibility(int visibility) {
        // Divider and number row are shown or hidden together.
        divider.setVisibility(visibility);
        snHolder.setVisibility(visibility);
    }

    public void setDesc(String desc) {
        descEdit.setText(desc);
    }

    public void setSn(String sn) {
        snEdit.setText(sn);
    }

    private void updateHints() {
        // Types 0 and 1 set identical hints and visibility; any other value leaves both unchanged.
        if (type == 1) {
            snEdit.setHint(getResources().getString(R.string.not_required));
            descEdit.setHint(getResources().getString(R.string.not_required));
            setContractSnVisibility(VISIBLE);
        } else if (type == 0) {
            snEdit.setHint(getResources().getString(R.string.not_required));
            descEdit.setHint(getResources().getString(R.string.not_required));
            setContractSnVisibility(VISIBLE);
        }
    }


    public void setType(int type) {
        this.type = type;
        updateHints();
    }

}
