/*
 * Draws one signing location on a page: a box labelled with the location's tip text, plus a delete
 * icon when the location is active. setupLocation copies the entity's size and position, creates
 * the child views and measures the view. The scale factor multiplies every size and offset through
 * the getCalculated methods, and onLayout places the children by hand. A vertical text view is
 * used when the tip text equals the location_across string; otherwise a centered text view is
 * used.
 */
package com.gy.jaltenia.ui.view.start;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.view.VerticalTextView;
import com.gy.jaltenia.util.DensityUtil;

public class LocationItemView extends RelativeLayout {
    private LocationEntity locationEntity;
    /**
     * Unscaled width and height taken from the entity.
     */
    private int[] size = new int[2];
    /**
     * Unscaled left and top offsets taken from the entity, read through the margin getters.
     */
    private int[] position = new int[2];
    private float scale = 1;
    private Context context;

    public LocationItemView(Context context) {
        this(context, null);
    }

    public LocationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the same specs this view received.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Vertical text is laid out from the top-left corner at half its measured width.
            if (child instanceof VerticalTextView) {
                child.layout(0, 0, child.getMeasuredWidth() / 2, child.getMeasuredHeight());
            } else if (child instanceof TextView) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else if (child instanceof ImageView) {
                int imageViewWidth = child.getMeasuredWidth();
                int imageViewHeight = child.getMeasuredHeight();
                int left = getCalculatedWidth() - imageViewWidth / 2;
                int top = 0 - imageViewHeight / 2;
                int right = getCalculatedWidth() + imageViewWidth / 2;
                int bottom = 0 + imageViewHeight / 2;
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Values are cast to int after scaling, so fractions are dropped: 33 at scale 1.5 gives 49.
     */
    public int getCalculatedWidth() {
        return (int) (size[0] * scale);
    }

    public int getCalculatedHeight() {
        return (int) (size[1] * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (position[0] * scale);
    }

    public int getCalculatedMarginTop() {
        return (int) (position[1] * scale);
    }

    /**
     * Only stores the factor. The getters and the icon placement in onLayout pick it up, while
     * layout params already created in setupLocation keep the size computed at that time.
     */
    public void setNewScale(float newScale) {
        scale = newScale;
    }

    public LocationEntity getLocationInfo() {
        return locationEntity;
    }

    /**
     * The entity and its tip text must be non-null, or the equals call throws. Each call adds new
     * children without removing the earlier ones.
     */
    public void setupLocation(LocationEntity locationInfo) {
        locationEntity = locationInfo;
        size[0] = locationEntity.getSize()[0];
        size[1] = locationEntity.getSize()[1];
        position[0] = locationEntity.getPosition()[0];
        position[1] = locationEntity.getPosition()[1];
        String info = locationEntity.getTipInfo();
        if (info.equals(context.getString(R.string.location_across))) {
            VerticalTextView verticalTextView = new VerticalTextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCalculatedWidth(), getCalculatedHeight());
            verticalTextView.setLayoutParams(layoutParams);
            verticalTextView.setTextSize(DensityUtil.scaleTextSize(14));
            if (locationEntity.isActive()) {
                verticalTextView.setBackgroundResource(R.drawable.rect_gap_sign_location);
                verticalTextView.setTextColor(context.getResources().getColor(R.color.btn_normal));
            } else {
                verticalTextView.setBackgroundResource(R.drawable.rect_gap_sign_location_disable);
                verticalTextView.setTextColor(context.getResources().getColor(R.color.btn_disabled));
            }
            verticalTextView.setText(info);
            this.addView(verticalTextView);
        } else {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCalculatedWidth(), getCalculatedHeight());
            textView.setLayoutParams(layoutParams);

            if (locationEntity.isActive()) {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location);
                textView.setTextColor(context.getResources().getColor(R.color.btn_normal));
            } else {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location_disable);
                textView.setTextColor(context.getResources().getColor(R.color.btn_disabled));
            }
            textView.setText(info);
            // The date label gets 9sp text; any other label gets 14sp.
            if (info.equals(getResources().getString(R.string.location_date))) {
                textView.setTextSize(9);
            } else {
                textView.setTextSize(14);
            }
            textView.setGravity(Gravity.CENTER);
            this.addView(textView);
        }

        // Inactive locations get no delete icon; active ones that come from config get the icon
        // added but hidden.
        if(locationEntity.isActive()) {
            ImageView deleteView = new ImageView(context);
            // A square icon whose side is 14 times DeviceConstants.DP, with negative top and right
            // margins of half that.
            LayoutParams imageViewParams = new LayoutParams(14 * DeviceConstants.DP, 14 * DeviceConstants.DP);
            imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imageViewParams.setMargins(0, -7* DeviceConstants.DP, -7*DeviceConstants.DP, 0);
            deleteView.setLayoutParams(imageViewParams);
            deleteView.setImageResource(R.drawable.icon_sign_delete);
            if (locationEntity.isFromConfig()) {
                deleteView.setVisibility(GONE);
            } else {
                deleteView.setVisibility(VISIBLE);
            }
            this.addView(deleteView);
        }
        measure(getCalculatedWidth(), getCalculatedHeight());
    }
}
