/*
 * Draws one signing location box on a page. bind asks SealLayout for the box size and view
 * position within the page, clamps the position, and for ACROSS_PAGE shifts it right by half its
 * width and clamps only its vertical coordinate again. It then adds one text child: a vertical
 * text for the across-page tip, otherwise centered text. The getters multiply size and position by
 * the current scale so a parent can place the box, and setNewScale only changes that factor.
 */
package com.gy.jaltenia.frame.contract.start;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.VerticalTextView;
import com.jaltenia.library.utils.DisplayUtil;

public class LocationItemView extends RelativeLayout {

    private Context context;
    private LocationEntity locationEntity;
    private int[] size = new int[2];// 印章尺寸
    private int[] pageSize = new int[2];// 页面尺寸
    /**
     * Position in page pixels before scaling, as returned by SealLayout.
     */
    private int[] position = new int[2];
    private double[] pageScales;
    /**
     * Applied by every getCalculated method; stays 1 until setNewScale is called.
     */
    private float scale = 1;

    public LocationItemView(Context context) {
        this(context, null);
    }

    public LocationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void bind(LocationEntity locationEntity, int pageWidth, int pageHeight, double[] pageScale) {
        this.locationEntity = locationEntity;
        this.pageScales = pageScale;
        size[0] = locationEntity.getSize()[0];
        size[1] = locationEntity.getSize()[1];

        pageSize[0] = pageWidth;
        pageSize[1] = pageHeight;

        position[0] = locationEntity.getPosition()[0];
        position[1] = locationEntity.getPosition()[1];

        size = SealLayout.getLocationSize(locationEntity.getWidth(), locationEntity.getHeight(), locationEntity.getType(), new int[]{pageWidth, pageHeight}, pageScale);

        position = SealLayout.toViewPosition(locationEntity.getOffsetX(), locationEntity.getOffsetY(), size,
                new int[]{pageWidth, pageHeight});

        position = SealLayout.clampSignCenter(new Point(position[0], position[1]), size, pageWidth, pageHeight);
        // Example: width 80 and x 300 become x 340; after this only clampSignY is applied, not
        // clampSignCenter.
        if (LocationSealType.ACROSS_PAGE == locationEntity.getType()) {
            position[0] = position[0] + size[0] / 2;
            position = SealLayout.clampSignY(new Point(position[0], position[1]), size, pageHeight);
        }

        String text = locationEntity.getTipInfo();
        // The across-page tip text is chosen by comparing it with the string resource, so it must
        // match that text exactly.
        if (text.equals(this.context.getString(R.string.location_across))) {
            VerticalTextView textView = new VerticalTextView(context);
            // The child's size uses the scale in effect at bind time; a later setNewScale does not
            // resize it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCalculatedWidth(), getCalculatedHeight());
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(DisplayUtil.sp2px(10));
            // Active locations use the normal frame and text color, inactive ones the disabled
            // pair.
            if (locationEntity.isActive()) {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location);
                textView.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            } else {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location_disable);
                textView.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            }
            textView.setText(text);
            addView(textView);
        } else {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCalculatedWidth(), getCalculatedHeight());
            textView.setLayoutParams(layoutParams);
            if (locationEntity.isActive()) {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location);
                textView.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            } else {
                textView.setBackgroundResource(R.drawable.rect_gap_sign_location_disable);
                textView.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            }
            textView.setText(text);
            // The date label uses 9 so it fits, all other labels 12.
            if (text.equals(getResources().getString(R.string.location_date))) {
                textView.setTextSize(9);
            } else {
                textView.setTextSize(12);
            }
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        // Measures itself and, through onMeasure, its children with the calculated width and
        // height so that onLayout can read their measured sizes.
        measure(getCalculatedWidth(), getCalculatedHeight());
    }

    public int getCalculatedHeight() {
        // The int cast truncates: a height of 50 at scale 1.5 gives 75, and 51 at 1.5 gives 76.
        return (int) (size[1] * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (position[0] * scale);
    }

    public int getCalculatedMarginTop() {
        return (int) (position[1] * scale);
    }

    public int getCalculatedWidth() {
        return (int) (size[0] * scale);
    }

    public LocationEntity getLocationInfo() {
        return locationEntity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Checked before TextView so a vertical text view takes this branch if it is also a
            // TextView; it gets only the left half of its measured width.
            if (child instanceof VerticalTextView) {
                int w = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                child.layout(0, 0, w / 2, height);
            } else if (child instanceof TextView) {
                int w = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                child.layout(0, 0, w, height);
            } else if (child instanceof ImageView) {
                int w = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                // Centers the image on the box's top-right corner: a 120-wide box with a 40x40
                // image gives left 100, right 140, top -20, bottom 20.
                child.layout(getCalculatedWidth() - w / 2, -height / 2, getCalculatedWidth() + w / 2, height / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so children are measured with the same specs this view was given.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setNewScale(float newScale) {
        this.scale = newScale;
    }
}
