/*
 * A RelativeLayout that marks where a seal is to be placed on a page, built from a
 * DocStepController and sized by a scale factor. setupLocation reads the unscaled size and margin,
 * adds an optional background frame and an optional keyword label, and requests layout; onLayout
 * then lays each child over the scaled area. The parent reads the getCalculated* values to place
 * this view, so setupLocation must run first: until then size and margin are null and those
 * getters throw NullPointerException.
 */
package com.gy.jaltenia.ui.view.doc;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.DocStepController;
import com.gy.jaltenia.ui.view.VerticalTextView;
import com.jaltenia.library.utils.DisplayUtil;

public class LocationView extends RelativeLayout {
    private DocStepController locationInfo;
    private float scale = 1.0f;
    /**
     * Kept because the child views are created later, in setupLocation.
     */
    private Context context;
    /**
     * Unscaled size, taken from the controller's simple size or full size depending on mode.
     */
    private Point size;
    /**
     * Unscaled offset: x from the page's left edge, y from its bottom edge.
     */
    private Point margin;

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public LocationView(Context context) {
        this(context, null);
    }

    public LocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The RelativeLayout pass runs first, and the loop then overrides each child's bounds with
        // the scaled area.
        super.onLayout(changed, left, top, right, bottom);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            } else if (child instanceof VerticalTextView) {
                VerticalTextView textView = (VerticalTextView) child;
                textView.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
                textView.setFocusable(false);
                textView.setClickable(false);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // A band DeviceConstants.DP * 8 above and below the vertical centre; e.g. a scaled
                // height of 100 with DP 3 gives top 26 and bottom 74.
                textView.layout(0, getCalculatedHeight() / 2 - DeviceConstants.DP * 8, getCalculatedWidth(), getCalculatedHeight() / 2 + DeviceConstants.DP * 8);
                textView.setFocusable(false);
                textView.setClickable(false);
            }
        }
    }

    /**
     * 应用缩放因子后的签章位置的宽度
     */
    public int getCalculatedWidth() {
        // Truncated toward zero; e.g. a width of 133 at scale 0.75 gives 99.
        return (int) (size.x * scale);
    }

    /**
     * 应用缩放因子后的签章位置的高度
     */
    public int getCalculatedHeight() {
        return (int) (size.y * scale);
    }

    /**
     * 相对于页面左边缘的水平偏移量
     */
    public int getCalculatedMarginLeft() {
        // Margins scale by the same factor as the size, so the view keeps its relative place on a
        // scaled page.
        return (int) (margin.x * scale);
    }

    /**
     * 相对于页面下边缘的垂直偏移量
     */
    public int getCalculatedMarginBottom() {
        return (int) (margin.y * scale);
    }

    /**
     * 设置新的缩放因子
     *
     * @param scale after scaling ratio
     */
    public void setNewScale(float scale) {
        // Takes effect on the next layout or getter call; nothing is relaid out here.
        this.scale = scale;
    }

    public DocStepController getLocationInfo() {
        return locationInfo;
    }

    public void setupLocation(DocStepController info) {
        this.locationInfo = info;
        // Simple mode selects the simple size and also suppresses both the background frame and
        // the keyword label below.
        if (this.locationInfo.isSimpleMode()) {
            size = new Point(this.locationInfo.getSimpleSize()[0], this.locationInfo.getSimpleSize()[1]);
        } else {
            size = new Point(this.locationInfo.getSize()[0], this.locationInfo.getSize()[1]);
        }
        margin = new Point(this.locationInfo.getMargin()[0], this.locationInfo.getMargin()[1]);
        ImageView backgroundView = new ImageView(context);
        backgroundView.setBackgroundResource(R.drawable.rect_gap_sign_location);

        // 时间章不显示背景框
        if (!locationInfo.isSimpleMode() && info.getSealType() != LocationSealType.TIMESTAMP) {
            addView(backgroundView);
        }

        String keyword = locationInfo.getKeyword();
        if (!TextUtils.isEmpty(keyword) && !locationInfo.isSimpleMode()) {
            // Across-page seals get a VerticalTextView whose size is converted with
            // DisplayUtil.sp2px. Other types get a horizontally centred TextView, whose
            // setTextSize(14) Android reads as sp.
            if (info.getSealType() == LocationSealType.ACROSS_PAGE) {
                VerticalTextView verticalTextView = new VerticalTextView(context);
                verticalTextView.setText(keyword);
                verticalTextView.setTextSize(DisplayUtil.sp2px(14f));
                verticalTextView.setTextColor(context.getResources().getColor(R.color.btn_normal));
                verticalTextView.setFocusable(false);
                verticalTextView.setClickable(false);
                addView(verticalTextView);
            } else {
                TextView keywordView = new TextView(context);
                keywordView.setText(keyword);
                keywordView.setTextSize(14);
                keywordView.setTextColor(context.getResources().getColor(R.color.btn_normal));
                keywordView.setGravity(Gravity.CENTER_HORIZONTAL);
                keywordView.setFocusable(false);
                keywordView.setClickable(false);
                addView(keywordView);
            }
        }
        // The children added above get their scaled bounds in the next onLayout.
        requestLayout();
    }
}
