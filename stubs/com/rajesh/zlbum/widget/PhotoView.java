// Stand-in for the zlbum album's PhotoView (com.rajesh.zlbum.widget): an image view that loads its
// picture through Fresco; pinch zoom is not here.
package com.rajesh.zlbum.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoView extends SimpleDraweeView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
