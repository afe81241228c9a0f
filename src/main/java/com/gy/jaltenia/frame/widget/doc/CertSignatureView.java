/*
 * Marks a certificate signature spot on a page. setupLocation reads size and position from a
 * CertListBean and adds a background ImageView chosen by the bean's checked flag. The getters
 * multiply those values by the current scale, so the parent page can place the view measured up
 * from its bottom edge. The getters only work after setupLocation has filled size and position,
 * and setNewScale must be called before they are read for a new zoom.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CertListBean;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class CertSignatureView extends RelativeLayout {

    public CertSignatureView(Context context) {
        this(context, null);
    }

    public CertSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Five dp of padding in unscaled units; getPaddingWidth multiplies it by scale.
     */
    public static final int PADDING = 5 * DeviceConstants.DP;
    private CertListBean locationInfo;

    private Point size;
    private Point position;
    private float scale = 1f;
    private Context context;


    public int getCalculatedHeight() {
        return (int) (size.y * scale);
    }

    public int getCalculatedMarginBottom() {
        return (int) (position.y * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (position.x * scale);
    }

    public int getCalculatedMarginTop() {
        // Returns the same value as getCalculatedMarginBottom, position.y times scale.
        return (int) (position.y * scale);
    }

    public int getCalculatedWidth() {
        return (int) (size.x * scale);
    }

    public CertListBean getLocationInfo() {
        return locationInfo;
    }

    public int getPaddingWidth() {
        return (int) (PADDING * scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                // The image spans from the view origin to the scaled size, whatever bounds the
                // parent gave; e.g. size 100x40 at scale 1.5 gives 150x60.
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            }
        }
    }

    public void setNewScale(float newScale) {
        this.scale = newScale;
    }

    public void setupLocation(CertListBean info) {
        locationInfo = info;
        this.size = new Point(locationInfo.getSize()[0], locationInfo.getSize()[1]);
        this.position = new Point(locationInfo.getPosition()[0], locationInfo.getPosition()[1]);
        ImageView imgSign = new ImageView(context);

        if (info.isChecked()) {
            imgSign.setBackgroundResource(R.drawable.cert_signature_location);
        } else {
            imgSign.setBackgroundResource(R.drawable.rect_look_cert_signature_location);
        }

        // Each call adds one more ImageView, and earlier ones stay.
        addView(imgSign);

        requestLayout();
    }
}
