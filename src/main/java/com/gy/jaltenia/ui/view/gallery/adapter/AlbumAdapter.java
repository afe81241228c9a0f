/*
 * Supplies the pages of an AlbumViewPager, one PhotoView per URI in the list. instantiateItem
 * builds each view lazily and keeps it in zoomViews keyed by position, and destroyItem drops it
 * again. setPrimaryItem passes the cached view of the current page to the pager.
 */
package com.gy.jaltenia.ui.view.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rajesh.zlbum.widget.AlbumViewPager;
import com.rajesh.zlbum.widget.PhotoView;

import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter over a list of image URIs; each page is a PhotoView, cached in zoomViews while
 * it is attached.
 */
public class AlbumAdapter extends PagerAdapter {
    private Context context;
    private List<Uri> uris;
    /**
     * Holds only the pages currently attached; an entry lives from instantiateItem until
     * destroyItem for that position.
     */
    private HashMap<Integer, PhotoView> zoomViews; // 用于缓存已经滑过的view

    public AlbumAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
        zoomViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast below requires the pager using this adapter to be an AlbumViewPager; any other
        // ViewGroup throws ClassCastException.
        PhotoView view = zoomViews.get(position);
        ((AlbumViewPager) container).setCurrPhotoView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = zoomViews.get(position);
        // Only a cache miss creates a view and decodes its URI; a hit reuses the view already
        // built.
        if (view == null) {
            view = new PhotoView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setImageURI(uris.get(position));
            zoomViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the entry means a page that scrolls back into range is rebuilt and its image
        // loaded again.
        PhotoView zoomView = zoomViews.get(position);
        if (zoomView != null) {
            zoomViews.remove(position);
        }
    }

}
