/*
 * Builds a horizontal row of labels from a list of signing action codes, with an arrow image
 * between consecutive entries. Text colour, size and arrow width come from XML attributes with
 * fallback defaults, and the label strings are read from resources once in the constructor.
 * setActions rebuilds all child views each time it is called.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class SignatoryActionView extends LinearLayout {

    /**
     * Default arrow width, 20 times DeviceConstants.DP, used when the actionArrowWidth attribute
     * is absent.
     */
    private static final int ARROW_WIDTH = 20 * DeviceConstants.DP;

    private int textColor = 0xFF113355;
    private int textSize = 13;
    private int arrowWidth = ARROW_WIDTH;
    private String sealText;
    private String operateText;
    private String legalText;
    private String auditText;
    private String auditSignText;
    private Context context;

    public SignatoryActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatoryActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.SignatoryActionView, defStyle, 0);
        textColor = array.getColor(com.gy.jaltenia.R.styleable.SignatoryActionView_actionTextColor, textColor);
        // The size attribute is read in pixels, defaulting to 13sp, and is then converted back to
        // sp because TextView.setTextSize(float) takes sp units.
        textSize = array.getDimensionPixelSize(com.gy.jaltenia.R.styleable.SignatoryActionView_actionTextSize, DisplayUtil.sp2px(13));
        arrowWidth = array.getDimensionPixelSize(com.gy.jaltenia.R.styleable.SignatoryActionView_actionArrowWidth, arrowWidth);
        textSize = DisplayUtil.px2sp(textSize);
        setOrientation(LinearLayout.HORIZONTAL);

        sealText = ResUtils.getString(R.string.action_seal);
        operateText = MyApp.getAppContext().getString(R.string.action_operate);
        legalText = MyApp.getAppContext().getString(R.string.action_legal);
        auditText = MyApp.getAppContext().getString(R.string.action_audit);
        auditSignText = MyApp.getAppContext().getString(R.string.action_audit_sign);
    }

    /**
     * Each arrow fills the row height at arrowWidth wide, with the image scaled down to fit but
     * never scaled up.
     */
    private void addArrow() {
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(arrowWidth, LayoutParams.MATCH_PARENT);
        arrow.setLayoutParams(lp);
        arrow.setImageResource(R.drawable.ic_arrow);
        arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(arrow);
    }

    /**
     * A null list leaves the current views untouched, while an empty list clears them. Codes other
     * than SEAL, LEGAL_PERSON, OPERATOR, AUDIT and AUDIT_SIGN add no view. For example, SEAL then
     * AUDIT yields the seal label, an arrow, then the audit label.
     */
    public void setActions(ArrayList<String> actions) {
        if (actions == null) {
            return;
        }
        removeAllViews();
        int size = actions.size();
        for (int i = 0; i < size; i++) {
            TextView childView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            childView.setLayoutParams(lp);
            childView.setGravity(Gravity.CENTER);
            childView.setTextColor(textColor);
            // textSize already holds sp after the constructor's conversion.
            childView.setTextSize(textSize);

            String action = actions.get(i);
            if (action.equals("SEAL")) {
                // The arrow check uses the list position, so each matched entry except the one at
                // index 0 is preceded by an arrow.
                if (i > 0) {
                    addArrow();
                }
                childView.setText(sealText);
                addView(childView);
            } else if (action.equals("LEGAL_PERSON")) {
                if (i > 0) {
                    addArrow();
                }
                childView.setText(legalText);
                addView(childView);
            } else if (action.equals("OPERATOR")) {
                if (i > 0) {
                    addArrow();
                }
                childView.setText(operateText);
                addView(childView);
            } else if (action.equals("AUDIT")) {
                if (i > 0) {
                    addArrow();
                }
                childView.setText(auditText);
                addView(childView);
            } else if (action.equals("AUDIT_SIGN")) {
                if (i > 0) {
                    addArrow();
                }
                childView.setText(auditSignText);
                addView(childView);
            }
        }
    }
}
