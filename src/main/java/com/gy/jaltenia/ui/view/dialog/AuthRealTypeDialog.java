/*
 * Shows a fixed explanation dialog with three text blocks and an OK button that only dismisses it.
 * Each block joins a label string and a body string from resources into one styled text. The label
 * is bold, 14sp and in the primary text color, and the body is 13sp in the tab menu color.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.network.R;

public class AuthRealTypeDialog extends BaseDialog {

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.auth_real_name_dialog;
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(com.cynelin.jaltenia.R.id.tv_ok).setOnClickListener(this::onOkClicked);
    }

    @Override
    protected void initView() {
        TextView tvContent1 = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_content1);
        TextView tvContent2 = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_content2);
        TextView tvContent3 = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_content3);

        // Each call pairs one label resource with its matching body resource for one TextView.
        setStyledContent(tvContent1, com.cynelin.jaltenia.R.string.dialog_real_type_content1,com.cynelin.jaltenia.R.string.dialog_real_type_content1_back);
        setStyledContent(tvContent2, com.cynelin.jaltenia.R.string.dialog_real_type_content2,com.cynelin.jaltenia.R.string.dialog_real_type_content2_back);
        setStyledContent(tvContent3, com.cynelin.jaltenia.R.string.dialog_real_type_content3,com.cynelin.jaltenia.R.string.dialog_real_type_content3_back);
    }


    /**
     * Spans are index ranges in the joined string: [0, label length) for the label and [label
     * length, total length) for the body. For example, a 3-character label with a 10-character
     * body styles 0 to 3 and 3 to 13.
     */
    private void setStyledContent(TextView textView, int labelResId, int contentResId) {
        String label = getString(labelResId);
        String content = getString(contentResId);
        SpannableStringBuilder builder = new SpannableStringBuilder(label + content);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // sp2px converts to pixels because the one-argument AbsoluteSizeSpan takes its size in
        // pixels.
        builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(14.0F)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(com.jaltenia.library.R.color.tab_menu_color)), label.length(), (label + content).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(13.0F)), label.length(), (label + content).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }


    private void onOkClicked(View view){
        dismiss();
    }


}
