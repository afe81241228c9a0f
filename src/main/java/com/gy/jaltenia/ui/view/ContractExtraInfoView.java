/*
 * Two underlined, clickable text rows, one for a serial number and one for a description, whose
 * labels, colours and visible description view depend on which of sn and desc are filled and on a
 * type index. setSn, setDesc and setType each store their value and call refreshViews, which picks
 * one of four cases. extraView is the placeholder shown only when both are empty; extraInfoView
 * carries the description otherwise. Taps on the number row go to onSnClicked and taps on either
 * description view to onExtraClicked.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class ContractExtraInfoView extends RelativeLayout {

    private Context context;
    private TextView snView;
    private TextView extraView;
    private TextView extraInfoView;
    private String sn;
    private String desc;
          private ContractClickListener clickListener;

    /**
     * Indexed by typeIndex, 0 or 1: the plain hints label empty rows, the alternate ones prefix a
     * filled value. Both entries of each description array are equal, so the type only changes the
     * number label.
     */
    private int[] snHints = new int[]{R.string.send_signatory_contract_sn, R.string.send_signatory_seal_sn};
    private int[] snHintsAlt = new int[]{R.string.send_signatory_contract_sn_1, R.string.send_signatory_seal_sn_1};
    private int[] extraHints = new int[]{R.string.send_signatory_contract_extra, R.string.send_signatory_contract_extra};

    private int[] extraHintsAlt = new int[]{R.string.send_signatory_contract_extra_1, R.string.send_signatory_contract_extra_1};
    private int typeIndex = 0;

    public interface ContractClickListener {
         void onSnClicked();
         void onExtraClicked();
    }

    public ContractExtraInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractExtraInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * setText drops earlier spans, so every text change in refreshViews is followed by this call;
     * empty text gets a span from 0 to 0.
     */
    private void underline(TextView textView) {
        String textContent = textView.getText().toString();
        SpannableString content = new SpannableString(textContent);
        content.setSpan(new UnderlineSpan(), 0, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(content);
    }

    private String loadString(int resId) {
        // Uses the context stored in init, so it is valid only after init has run.
        return context.getString(resId);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_contract_extra_info, this, true);
        snView = (TextView) findViewById(R.id.contract_sn);
        extraView = (TextView) findViewById(R.id.contract_extra);
        extraInfoView = (TextView) findViewById(R.id.contract_extra_info);
        // Underlines the texts inflated from the layout before any value is set.
        underline(snView);
        underline(extraView);
        underline(extraInfoView);
        snView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked on each click, so it can be set at any time or cleared
                // with null.
                if (clickListener != null) {
                    clickListener.onSnClicked();
                }
            }
        });
        extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onExtraClicked();
                }
            }
        });
        // Both description views report onExtraClicked, so whichever one is visible behaves the
        // same.
        extraInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onExtraClicked();
                }
            }
        });
    }

    public void setClickListener(ContractClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContractSnVisibility(int visibility) {
        // Affects only the number row and triggers no refresh.
        snView.setVisibility(visibility);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        refreshViews();
    }

    public String getDesc() {
        return this.desc;
    }

    public void setSn(String sn) {
        this.sn = sn;
        refreshViews();
    }

    public String getSn() {
        return this.sn;
    }


    private void refreshViews() {
        // TextUtils.isEmpty treats null and "" alike. Filled values show in text_second and empty
        // prompts in btn_normal. For example, sn "A1" with no desc takes the second case: the
        // alternate number label plus "A1", and extraInfoView with the description prompt.
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(desc)) {
            extraView.setVisibility(GONE);
            extraInfoView.setVisibility(VISIBLE);
            snView.setText(loadString(snHintsAlt[typeIndex]) + sn);
            extraInfoView.setText(loadString(extraHintsAlt[typeIndex]) + desc);
            snView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second));
            extraInfoView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second));
            underline(snView);
            underline(extraInfoView);
        } else if (!TextUtils.isEmpty(sn) && TextUtils.isEmpty(desc)) {
            extraView.setVisibility(GONE);
            extraInfoView.setVisibility(VISIBLE);
            snView.setText(loadString(snHintsAlt[typeIndex]) + sn);
            extraInfoView.setText(loadString(extraHints[typeIndex]));
            snView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second));
            extraInfoView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            underline(snView);
            underline(extraInfoView);
        } else if (TextUtils.isEmpty(sn) && !TextUtils.isEmpty(desc)) {
            extraView.setVisibility(GONE);
            extraInfoView.setVisibility(VISIBLE);
            snView.setText(loadString(snHints[typeIndex]));
            extraInfoView.setText(loadString(extraHintsAlt[typeIndex]) + desc);
            snView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            extraInfoView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second));
            underline(snView);
            underline(extraInfoView);
        } else {
            // Both empty: the placeholder replaces extraInfoView.
            extraView.setVisibility(VISIBLE);
            extraInfoView.setVisibility(GONE);
            snView.setText(loadString(snHints[typeIndex]));
            extraView.setText(loadString(extraHints[typeIndex]));
            snView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            extraView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            underline(snView);
            underline(extraView);
        }
    }

    public void setType(int type) {
        // Any type other than 1 maps to 0, so the arrays are never indexed out of range.
        if (type == 1) {
            typeIndex = 1;
            refreshViews();
        } else {
            typeIndex = 0;
            refreshViews();
        }
    }

}
