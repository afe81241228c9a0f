/*
 * Supplies page images to a list-style widget through BaseAdapter, reusing each recycled row with
 * the holder stored in its tag. The inflated layout's root must be a StartPaperView, because
 * getView casts the row to it and hands it the page model. getItem always returns null and
 * getItemId always returns 0, so callers can only work with positions.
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
import com.gy.jaltenia.frame.contract.start.StartPaperView;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class PaperPageAdapter extends BaseAdapter {
    private final Context context;
    private List<PaperViewModel> pages;

    public PaperPageAdapter(Context context, List<PaperViewModel> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageViewHolder holder;
        if (convertView == null) {
            holder = new PageViewHolder();
            // The layout is inflated only for a new row; recycled rows keep their holder in the
            // tag and skip the view lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_doc_page_start, null);
            holder.image = (FrescoView) convertView.findViewById(R.id.doc_page);
            convertView.setTag(holder);
        } else {
            holder = (PageViewHolder) convertView.getTag();
        }
        final PaperViewModel page = pages.get(position);

        // Throws ClassCastException unless view_doc_page_start's root element is a StartPaperView.
        StartPaperView pageView = (StartPaperView) convertView;

        pageView.bindPaper(position, page);
        // Runs on every bind, fresh or recycled, so a reused row always shows the current page's
        // image stretched to fill the view.
        holder.image.setImageURIWithMemory(Uri.parse(page.getImgUrl()));
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public class PageViewHolder {
        FrescoView image;
    }
}
