/*
 * A RelativeLayout with only the two XML-inflation constructors and no behaviour of its own.
 */
package com.gy.jaltenia.ui.activity.cert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CertCompanyDispalyView extends RelativeLayout {

    public CertCompanyDispalyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertCompanyDispalyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
