/*
 * Shows a list of Category items in a RecyclerView, one item_category row per entry, and reports
 * row taps to a single listener. The list and the filter text are held by reference and replaced
 * together through updateData, which redraws every row. Binding reads the list on each call, so it
 * must not be null. Each title is highlighted where it contains the filter, the check mark follows
 * the category's tag-selected flag, and the last row gets a "more" label when there are more than
 * ten entries.
 */
package com.gy.jaltenia.contract.start;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.util.SpanUtils;
import com.jaltenia.library.R;

import java.util.ArrayList;

/**
 * 分类列表Adapter
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int selectMode = 0;
    private Context context;
    protected ArrayList<Category> categories;
    /**
     * A null or empty filter means titles are shown without any highlight.
     */
    private String filterText;
    private OnItemClickListener itemClickListener;
    private int tagColorRes = R.color.inner_circle_color_blue;

    public CategoryAdapter(Context context, ArrayList<Category> categories, int selectMode) {
        this.context = context;
        this.categories = categories;
        this.selectMode = selectMode;
    }

    /**
     * Forwards a row tap to the listener if one is set; with no listener the tap is dropped, and
     * the view argument is not passed on.
     */
    private void notifyItemClick(int itemPosition, Category data, View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemPosition,data);
        }
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, so highlights follow the new filter at
     * once.
     */
    public void updateData(ArrayList<Category> categories, String filterText){
        this.categories=categories;
        this.filterText=filterText;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Category itemCategory = categories.get(position);

        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // The match test uses the name followed by one space, while the highlight below is
        // computed on the plain name.
        String paddedName= itemCategory.getName() + " ";
        if(TextUtils.isEmpty(filterText)) {
            categoryViewHolder.titleText.setText(itemCategory.getName());
        }else {
            if(paddedName.contains(filterText)){
                // SpanUtils.colorMatches colours the parts of the name that match the filter in a
                // fixed blue.
                SpannableString ss = SpanUtils.colorMatches(Color.parseColor("#00a0e9"), itemCategory.getName(), filterText);
                categoryViewHolder.titleText.setText(ss);
            }else {
                categoryViewHolder.titleText.setText(itemCategory.getName());
            }
        }
        categoryViewHolder.titleText.setMaxLines(2);
        categoryViewHolder.titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        categoryViewHolder.flagView.setVisibility(itemCategory.isTagSelected() ? View.VISIBLE : View.GONE);//是否显示对勾
        // The divider separates rows, so it shows on every row except the last; with 5 items,
        // positions 0 to 3 show it and position 4 hides it.
        if (getItemCount() - 1 > position) {
            categoryViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.divider.setVisibility(View.GONE);
        }

        // With more than ten items, the last row shows both the divider and the more text. For 12
        // items, position 11 shows both; for 10 items, position 9 shows neither.
        if(getItemCount() > 10 && position == getItemCount()-1) {
            categoryViewHolder.divider.setVisibility(View.VISIBLE);
            categoryViewHolder.moreText.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.moreText.setVisibility(View.GONE);
        }

        // The listener gets the position captured at bind time and the Category bound to this row.
        categoryViewHolder.container.setOnClickListener((View.OnClickListener) view -> {
            notifyItemClick(position, itemCategory, view);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching, because RecyclerView adds it
        // itself.
        View itemView = LayoutInflater.from(context).inflate(com.cynelin.jaltenia.R.layout.item_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once, so each bind reuses them instead of searching again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView titleText;
        public ImageView flagView;
        public View divider;
        public TextView signatoryCountText;
        public TextView sealLabelText;
        public LinearLayout tagLayout;
        public final TextView sealLabelTagText;
        public TextView moreText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(com.cynelin.jaltenia.R.id.ll);
            moreText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.more_text);
            titleText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.title_category);
            flagView = (ImageView) itemView.findViewById(com.cynelin.jaltenia.R.id.flag_category);
            divider = (View) itemView.findViewById(com.cynelin.jaltenia.R.id.divider_category);
            signatoryCountText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_signatory_count);
            sealLabelText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.iv_lable_seal);
            tagLayout = (LinearLayout) itemView.findViewById(com.cynelin.jaltenia.R.id.ll_tag);
            sealLabelTagText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.tv_lable_seal);
        }

    }

    /**
     * Callback for row taps, with the bound position and that row's Category.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Category data);
    }

}
