/*
 * Provides one page view per PaperViewModel for a list-style view. getView inflates view_doc_page
 * only when no view is handed back for reuse, and keeps the image child in a holder stored as the
 * view's tag. It then passes the page geometry to the view and loads the page image.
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

public class DocPageAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Held by reference with no copy, so getCount and getView read the caller's list directly.
     */
    private List<PaperViewModel> pages;

    public DocPageAdapter(Context context, List<PaperViewModel> pages) {
        this.context = context;
        this.pages = pages;
    }

    public int getCount() {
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
     * setPageInfo receives the position plus both the view and the measured sizes from the model.
     * FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        DocPageViewHolder holder;
        if (convertView == null) {
            holder = new DocPageViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_doc_page, null);
            holder.pageView = ((FrescoView) convertView.findViewById(R.id.doc_page));
            convertView.setTag(holder);
        } else
            holder = (DocPageViewHolder) convertView.getTag();

        PaperViewModel paper = pages.get(position);

        PaperView paperView = (PaperView) convertView;
        paperView.setPageInfo(position, paper.getViewWidth(), paper.getViewHeight(), paper.getMeasureWidth(), paper.getMeasureHeight());
        holder.pageView.setImageURIWithMemory(Uri.parse(paper.getImgUrl()));
        holder.pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public class DocPageViewHolder {
        FrescoView pageView;

        public DocPageViewHolder() {
        }
    }
}
