/*
 * Provides one page view per PaperViewModel for a list-style view, and treats a missing page list
 * as an empty document. getView inflates view_doc_page only when no view is handed back for reuse,
 * and keeps the image child in a holder stored as the view's tag. It then passes the page geometry
 * to the view and loads the page image.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.frame.widget.doc.PaperView;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class NullSafeDocPageAdapter extends BaseAdapter {
    private final Context context;

    private List<PaperViewModel> pages;

    public NullSafeDocPageAdapter(Context context, List<PaperViewModel> pages) {
        this.context = context;
        this.pages = pages;
    }

    /**
     * A null list counts as zero pages, so the host view shows nothing rather than throwing here.
     */
    public int getCount() {
        if (pages == null)
            return 0;
        return this.pages.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The inflated root is cast to PaperView, so the layout's root element must be that class.
     * setPageInfo receives the position plus both the view and the measured sizes, and FIT_XY
     * stretches the image to fill the view regardless of aspect ratio.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        NullSafeDocPageViewHolder holder;
        if (convertView == null) {
            holder = new NullSafeDocPageViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_doc_page, null);
            holder.pageView = ((FrescoView) convertView.findViewById(R.id.doc_page));
            convertView.setTag(holder);
        } else
            holder = (NullSafeDocPageViewHolder) convertView.getTag();

        PaperViewModel paper = pages.get(position);

        PaperView paperView = (PaperView) convertView;
        paperView.setPageInfo(position, paper.getViewWidth(), paper.getViewHeight(), paper.getMeasureWidth(), paper.getMeasureHeight());
        holder.pageView.setImageURIWithMemory(Uri.parse(paper.getImgUrl()));
        holder.pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public class NullSafeDocPageViewHolder {
        FrescoView pageView;

        public NullSafeDocPageViewHolder() {
        }
    }
}
