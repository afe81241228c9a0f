/*
 * A tab label whose text color and trailing triangle icon show a checked state, used by
 * FilterConditionTabLayout for its status, time and more tabs. setChecked swaps icon and color
 * only on a state change. When unchecked, the tab keeps the highlight color if its text differs
 * from the default label for its type.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

public class FilterConditionTabView extends RelativeLayout {
    /**
     * FilterConditionTabLayout also uses TYPE_NONE as its "no tab open" value; a tab left at type
     * 0 never counts as having a custom label.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_STATUS = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_MORE = 3;
    private TextView conditionText;
    private Drawable normalIcon;
    private Drawable checkedIcon;
    private boolean checked = false;
    private int type;

    public FilterConditionTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterConditionTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_condition, this, true);
        conditionText = (TextView) findViewById(R.id.condition_text);
        normalIcon = getResources().getDrawable(R.drawable.ic_triangle_normal);
        // setCompoundDrawables draws with each drawable's own bounds, so they are set to the
        // intrinsic size here; without this the icons would have zero size.
        normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
        checkedIcon = getResources().getDrawable(R.drawable.ic_triangle_checked);
        checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(), checkedIcon.getIntrinsicHeight());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Acts only on a real change, so calling setChecked(false) on an unchecked tab after
        // setText does not recolor it. Before the first change, the icon and color are whatever
        // the inflated layout sets.
        if (this.checked != checked) {
            this.checked = checked;
            if (this.checked) {
                conditionText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.inner_circle_color_blue));
                conditionText.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                conditionText.setCompoundDrawables(null, null, normalIcon, null);
                // A tab whose text differs from its default label has an active filter
                boolean customText =
                        (type == TYPE_STATUS && !TextUtils.equals(getContext().getString(R.string.status), conditionText.getText().toString()))
                                || (type == TYPE_TIME && !TextUtils.equals(getContext().getString(R.string.time), conditionText.getText().toString()))
                                || (type == TYPE_MORE && !TextUtils.equals(getContext().getString(R.string.common_more), conditionText.getText().toString()));
                if (customText) {
                    conditionText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.inner_circle_color_blue));
                } else {
                    conditionText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                }
            }
        }
    }

    public void setText(String text) {
        if (conditionText != null) {
            conditionText.setText(text);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
