/*
 * Lists template items, highlighting the first match of a search keyword in each title. Each row
 * also shows a check flag and badges for HTML, FORM and unshared templates. The title's maximum
 * width shrinks for each visible badge so the badges stay on screen. `updateItems` swaps in a new
 * list and keyword together and rebinds every row. Taps pass the item to an optional listener.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.jaltenia.library.R;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter for template search results, using one view type bound through `CategoryViewHolder`.
 */
public class TemplateItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TemplateItem> items;
    private OnTemplateItemClickListener listener;
    /**
     * Current search keyword. When it is null or empty, titles are shown without highlighting.
     */
    private String keyword;
    /**
     * A color resource id, not a color value. It is resolved through resources at bind time.
     */
    private int highlightColor = R.color.inner_circle_color_blue;

    public TemplateItemAdapter(Context context, List<TemplateItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(com.cynelin.jaltenia.R.layout.item_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TemplateItem item = items.get(position);
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        // The trailing space keeps the split result non-empty when the title ends with the
        // keyword. For example, "kw ".split("kw") gives ["", " "], but "kw".split("kw") gives an
        // empty array.
        String title = item.getTitle() + " ";
        if (!TextUtils.isEmpty(keyword)) {
            if (title.contains(keyword)) {
                // The keyword is quoted so that regex characters in it are matched literally.
                String[] split = title.split(Pattern.quote(keyword));
                // Spans are applied to the original title, without the added space.
                SpannableString ss = new SpannableString(item.getTitle());
                ForegroundColorSpan span;
                int end = 0;
                // Only the first segment is used: its length is the start of the first match. For
                // example, title "Sales contract" with keyword "contract" splits into ["Sales ", "
                // "], which colors characters 6 to 14.
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        end += split[i].length();
                        span = new ForegroundColorSpan(context.getResources().getColor(highlightColor));
                        ss.setSpan(span, end, end + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                vh.titleText.setText(ss);
            } else {
                vh.titleText.setText(item.getTitle());
            }
        } else {
            vh.titleText.setText(item.getTitle());
        }
        // `INVISIBLE` rather than `GONE` keeps the flag's space, so titles line up. A read-only
        // item shows the gray icon even when it is also checked.
        vh.flagIcon.setVisibility(item.isReadOnly() || item.isChecked()
                ? View.VISIBLE : View.INVISIBLE);
        if (item.isReadOnly()) {
            vh.flagIcon.setImageResource(com.cynelin.jaltenia.R.drawable.icon_checked_gray);
        } else if (item.isChecked()) {
            vh.flagIcon.setImageResource(com.cynelin.jaltenia.R.drawable.icon_checked_blue);
        }
        vh.htmlText.setVisibility(!TextUtils.isEmpty(item.getTemplateType())
                && item.getTemplateType().contains("HTML") ? View.VISIBLE : View.GONE);
        vh.editableText.setVisibility(View.GONE);
        vh.needEditText.setVisibility(!TextUtils.isEmpty(item.getTemplateType())
                && item.getTemplateType().contains("FORM") ? View.VISIBLE : View.GONE);
        vh.shareText.setVisibility(!item.isShared() && !item.isOriginal() ? View.VISIBLE : View.GONE);
        // Badge visibility is set above and read here, so this must stay after those lines. For
        // example, at density 2 with two badges visible, width = 80 + 2 × (90 + 10) = 280 px,
        // which is subtracted from the screen width.
        int width = DisplayUtil.dp2px(40);
        if (vh.htmlText.getVisibility() == View.VISIBLE) {
            width += (90 + DisplayUtil.dp2px(5));
        }
        if (vh.needEditText.getVisibility() == View.VISIBLE) {
            width += (90 + DisplayUtil.dp2px(5));
        }
        if (vh.shareText.getVisibility() == View.VISIBLE) {
            width += (90 + DisplayUtil.dp2px(5));
        }
        vh.titleText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - width);
        // The last row hides its divider.
        if (position < getItemCount() - 1) {
            vh.divider.setVisibility(View.VISIBLE);
        } else {
            vh.divider.setVisibility(View.GONE);
        }
        vh.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    private void onItemClicked(TemplateItem item, View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * Replaces the list by reference and sets the new keyword, then rebinds everything so the
     * highlights match the new keyword.
     */
    public void updateItems(ArrayList<TemplateItem> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnTemplateItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title, flag, divider and badge views for one template row.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView htmlText;
        public TextView needEditText;
        public TextView editableText;
        public TextView titleText;
        public ImageView flagIcon;
        public View divider;
        public TextView shareText;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.title_category);
            flagIcon = (ImageView) itemView.findViewById(com.cynelin.jaltenia.R.id.flag_category);
            divider = itemView.findViewById(com.cynelin.jaltenia.R.id.divider_category);
            editableText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_editable);
            needEditText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_need_edit);
            htmlText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_html);
            shareText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_share);
        }
    }

    public interface OnTemplateItemClickListener {
        void onItemClick(TemplateItem item);
    }
}
