/*
 * Shows one parameter marker on a page as an image filling a square of StartParamEntity.size,
 * scaled by the current factor. setParamData stores the entity, its position and its size, and
 * picks the marker image. InputParamView hit-tests these views and reads the entity back through
 * getParamData.
 */
package com.gy.jaltenia.ui.view.start;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.StartParamEntity;

public class ParamItemView extends RelativeLayout {

    private Context context;
    private StartParamEntity paramData;
    /**
     * Null until setParamData runs, so the calculated getters need setParamData called first.
     */
    private Point size;
    private Point position;
    private float scale = 1;

    public ParamItemView(Context context) {
        this(context, null);
    }

    public ParamItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindContext(context);
    }

    private void bindContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                // The image is stretched to the scaled square, so a scale change shows up at the
                // next layout pass.
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            }
        }
    }

    public int getCalculatedWidth() {
        return (int) (size.x * scale);
    }

    public int getCalculatedHeight() {
        return (int) (size.y * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (position.x * scale);
    }

    /**
     * Scaled y of the entity's position, truncated to int.
     */
    public int getCalculatedMarginBottom() {
        return (int) (position.y * scale);
    }


    public void setNewScale(float newScale) {
        scale = newScale;
    }

    public StartParamEntity getParamData() {
        return paramData;
    }

    public void setParamData(StartParamEntity param) {
        paramData = param;
        size = new Point(StartParamEntity.size, StartParamEntity.size);
        position = new Point(paramData.getPosition()[0],paramData.getPosition()[1]);

        ImageView imageView = new ImageView(context);
        // The marker is shown as usable only when the signatory equals the valid id: an empty
        // value shows the pending image and a filled one shows the complete image. Otherwise the
        // disabled image is shown. getSignatory must not be null.
        if (param.getSignatory().equals(param.getValidId())) {
            if (TextUtils.isEmpty(param.getValue())){
                imageView.setBackgroundResource(R.drawable.ic_param_location);
            }else{
                imageView.setBackgroundResource(R.drawable.ic_param_location_complete);
            }
        } else {
            imageView.setBackgroundResource(R.drawable.ic_param_location_disable);
        }
        // Each call adds another image without removing the previous one; requestLayout lets
        // onLayout size it to the scaled square.
        this.addView(imageView);
        this.requestLayout();
    }
}
