/*
 * Shows a reserved seal spot on a page. setupLocation computes the unscaled seal size and offset
 * for a LocationEntity and, while the spot is unsigned, adds a framed ImageView plus an optional
 * tip text. The getCalculated* methods scale those values by the current scale, enlarging
 * tip-bearing spots on landscape pages, and onLayout sizes the children from them. setMeatureRate
 * must run before setupLocation, since the unsigned size divides by that rate.
 */
package com.gy.jaltenia.frame.widget.doc;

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
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.VerticalTextView;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

public class LocationView extends RelativeLayout {

    /**
     * Width and height of the page passed to setupLocation; a width greater than the height marks
     * a landscape page.
     */
    private int[] containerSize = new int[2];
    private LocationEntity entity;

    private Point sealSize;
    private float scale = 1f;
    private Point position;
    private Context context;

    private float[] sizeRatios = new float[]{0.2f, 0.1414f};

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * True only for an unsigned TIMESTAMP, PERSONAL, OPERATOR or LEGAL_PERSON spot; such spots get
     * 20% extra width and height on landscape pages.
     */
    private boolean isUnsignedRequiringTip(LocationEntity entity) {
        LocationSealType type = entity.getType();
        return (type == LocationSealType.TIMESTAMP
                || type == LocationSealType.PERSONAL
                || type == LocationSealType.OPERATOR
                || type == LocationSealType.LEGAL_PERSON) && !entity.isHasSigned();
    }


    public void setupLocation(LocationEntity locationEntity, int width, int height) {
        entity = locationEntity;
        this.containerSize[0] = width;
        this.containerSize[1] = height;

        // A signed spot uses the seal's own size. An unsigned one scales the location's width and
        // height by the page width and height and divides by the A4 rate.
        if (locationEntity.isHasSigned()) {
            this.sealSize = new Point(this.entity.getSealSize()[0], this.entity.getSealSize()[1]);
        } else {
            int[] scaledSize = new int[]{(int) (this.entity.getLocationSign().getWidth() * width / this.rateWithA4), (int) (this.entity.getLocationSign().getHeight() * height / this.rateWithA4)};
            this.sealSize = new Point(scaledSize[0], scaledSize[1]);
        }

        // The offset comes from SealLayout, scaled to the page; PaperView reads its y as a
        // distance up from the page bottom.
        int[] offset = SealLayout.scaleByOffset(this.entity.getLocationSign(), new int[]{width, height});
        this.position = new Point(offset[0], offset[1]);
        ImageView locationImage = new ImageView(this.context);
        locationImage.setBackgroundResource(R.drawable.rect_gap_sign_location);
        // The frame image and the tip are added only for unsigned spots, so a signed spot has no
        // children.
        if (!this.entity.isHasSigned()) {
            this.addView(locationImage);
        }

        String tipInfo = this.entity.getTipInfo();
        if (!TextUtils.isEmpty(tipInfo) && !this.entity.isHasSigned()) {
            if (this.entity.getType() == LocationSealType.ACROSS_PAGE) {
                VerticalTextView verticalTip = new VerticalTextView(this.context);
                verticalTip.setText(tipInfo);
                verticalTip.setTextSize(DisplayUtil.sp2px(12f));

                verticalTip.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_normal));
                verticalTip.setFocusable(false);
                verticalTip.setClickable(false);
                this.addView(verticalTip);
            } else {
                TextView tipText = new TextView(this.context);
                tipText.setText(tipInfo);
                // Tips shorter than four characters use size 14, except on timestamps; longer tips
                // and all timestamp tips use 10.
                if (tipText.length() < 4 && this.entity.getType() != LocationSealType.TIMESTAMP) {
                    tipText.setTextSize(14.0F);
                } else {
                    tipText.setTextSize(10.0F);
                }

                tipText.setTextColor(this.context.getResources().getColor(com.jaltenia.library.R.color.btn_normal));
                tipText.setGravity(Gravity.CENTER_HORIZONTAL);

                tipText.setFocusable(false);
                tipText.setClickable(false);
                this.addView(tipText);
            }
        }

        this.requestLayout();
    }

    public int getCalculatedHeight() {
        // E.g. an unsigned PERSONAL spot on a 1200x800 page with seal height 100 and scale 1.5
        // gives 100*1.5*1.2 = 180.
        if (this.containerSize[0] > this.containerSize[1] && this.isUnsignedRequiringTip(this.entity)) {
            return (int) (this.sealSize.y * this.scale * 1.2);
        }

        return (int) (this.sealSize.y * this.scale);
    }

    public int getCalculatedMarginBottom() {
        return (int) ((float) this.position.y * this.scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) ((float) this.position.x * this.scale);
    }

    public int getCalculatedWidth() {
        // Across-page seals show half the seal width; the integer division runs first, so 201
        // becomes 100 before scaling.
        int divisor = 1;
        if (this.entity.getType() == LocationSealType.ACROSS_PAGE) {
            divisor = 2;
        }

        if (this.containerSize[0] > this.containerSize[1] && this.isUnsignedRequiringTip(this.entity)) {
            return (int) (this.sealSize.x / divisor * this.scale * 1.2);
        }

        return (int) (this.sealSize.x / divisor * this.scale);
    }

    public LocationEntity getLocationInfo() {
        return entity;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            VerticalTextView verticalTip;
            TextView tipText;
            if (child instanceof ImageView) {
                child.layout(0, 0, this.getCalculatedWidth(), this.getCalculatedHeight());
            } else if (child instanceof VerticalTextView) {
                verticalTip = (VerticalTextView) child;
                verticalTip.layout(0, 0, this.getCalculatedWidth(), this.getCalculatedHeight());
                verticalTip.setFocusable(false);
                verticalTip.setClickable(false);
            } else if (child instanceof TextView) {
                tipText = (TextView) child;
                // The plain tip text gets a 16 dp band centred vertically in the spot; e.g. height
                // 180 with DP of 2 gives top 74 and bottom 106.
                tipText.layout(0, this.getCalculatedHeight() / 2
                                - 8 * DeviceConstants.DP
                        , this.getCalculatedWidth()
                        , this.getCalculatedHeight() / 2 + 8 * DeviceConstants.DP);
                tipText.setFocusable(false);
                tipText.setClickable(false);
            }
        }
    }

    /**
     * The page's long side over A4's 297 mm, set by PaperView; it defaults to 1, which leaves the
     * unsigned size undivided.
     */
    private float rateWithA4 = 1;

    public void setMeatureRate(float rateWithA4) {
        this.rateWithA4 = rateWithA4;
    }

    public void setNewScale(float scale) {
        this.scale = scale;
    }

    public LocationView(Context context) {
        this(context, null);
    }

    public LocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setContext(context);
    }


}
