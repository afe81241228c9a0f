// Stand-in for the zlbum album's AlbumViewPager (com.rajesh.zlbum.widget): a ViewPager that knows the
// photo on the front page.
package com.rajesh.zlbum.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AlbumViewPager extends ViewPager {

    private PhotoView currPhotoView;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrPhotoView(PhotoView photoView) {
        currPhotoView = photoView;
    }
}
