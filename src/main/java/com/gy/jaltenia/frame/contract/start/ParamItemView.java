/*
 * Marker icon for one start parameter on a page. setParamData stores the entity, takes a fixed
 * square size from StartParamEntity.size and the entity's position, and adds an ImageView whose
 * drawable shows whether the parameter belongs to this signatory and whether it has a value. The
 * getters scale size and position for the parent that places the marker, and onLayout stretches
 * the image to the scaled size. InputParamView hit-tests these children and reads getParamData to
 * report taps.
 */
package com.gy.jaltenia.frame.contract.start;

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
    private StartParamEntity paramEntity;
    /**
     * size and position stay null until setParamData runs, so the getCalculated methods need it
     * first.
     */
    private Point size;
    private Point position;
    private float scale = 1.0f;
    private Context context;

    public ParamItemView(Context context) {
        this(context, null);
    }

    public ParamItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public int getCalculatedHeight() {
        return (int) (size.y * scale);
    }

    public int getCalculatedMarginBottom() {
        return (int) (position.y * scale);
    }

    public int getCalculatedMarginLeft() {
        return (int) (position.x * scale);
    }

    public int getCalculatedWidth() {
        return (int) (size.x * scale);
    }

    public StartParamEntity getParamData() {
        return paramEntity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                // Only ImageView children are placed, at the top-left and at the scaled size: size
                // 40 at scale 1.5 gives 60x60.
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            }
        }
    }

    public void setNewScale(float newScale) {
        // Only stores the factor; the getters and the next layout pass use it.
        this.scale = newScale;
    }

    public void setParamData(StartParamEntity data) {
        paramEntity = data;
        size = new Point(StartParamEntity.size, StartParamEntity.size);
        position = new Point(paramEntity.getPosition()[0], paramEntity.getPosition()[1]);
        ImageView imageView = new ImageView(context);

        // A parameter whose signatory equals its valid id gets the location icon, plain when its
        // value is empty and the complete icon when filled; any other parameter gets the disabled
        // icon.
        if (paramEntity.getSignatory().equals(paramEntity.getValidId())) {
            if (TextUtils.isEmpty(paramEntity.getValue())) {
                imageView.setBackgroundResource(R.drawable.ic_param_location);
            } else {
                imageView.setBackgroundResource(R.drawable.ic_param_location_complete);
            }
        } else {
            imageView.setBackgroundResource(R.drawable.ic_param_location_disable);
        }
        addView(imageView);
        // Requests a layout pass so onLayout sizes the new image to the current scale.
        requestLayout();
    }

}
