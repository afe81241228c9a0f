/*
 * A status bar, hidden until updateStatus is called, that shows either an unverified-user block or
 * a ukey block, depending on the real-name flag in PrefUtils. Taps on the action tag and on the
 * ukey block go to one OnUmActionListener. A tap on the ukey block also stores in preferences that
 * its new-item icon was seen and hides the icon; later updateStatus calls honour that stored flag.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gy.jaltenia.R;
import com.jaltenia.library.utils.PrefUtils;

public class QysUmStatusLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout unauthHolder, alderelUkeyHolder;
    private TagShapeView actionTag;
    private ImageView ukeyNewIcon;

    private OnUmActionListener umActionListener;

    public QysUmStatusLayout(Context context) {
        this(context, null);
    }

    public QysUmStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QysUmStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_umstatus, this);

        unauthHolder = (RelativeLayout) findViewById(R.id.rel_unauth_holder);
        alderelUkeyHolder = (RelativeLayout) findViewById(R.id.rel_alderel_ukey_holder);
        ukeyNewIcon = (ImageView) findViewById(R.id.iv_ukey_new);
        actionTag = (TagShapeView) findViewById(R.id.tag_action);

        // Starts hidden so nothing shows before the status is known.
        setVisibility(View.GONE);

        actionTag.setOnClickListener(view -> {
            if (umActionListener != null) {
                umActionListener.onActionTagClick();
            }
        });

        // The reminder flag and the icon change only when a listener is set; without one the tap
        // does nothing.
        alderelUkeyHolder.setOnClickListener(view -> {
            if (umActionListener != null) {
                umActionListener.onUkeyHolderClick();
                PrefUtils.setSheUkeyNewRemind(true);
                ukeyNewIcon.setVisibility(View.GONE);
            }
        });
    }


    public void updateStatus() {
        setVisibility(View.VISIBLE);
        if (PrefUtils.isUserRealName(context)) {
            unauthHolder.setVisibility(View.GONE);
            alderelUkeyHolder.setVisibility(View.VISIBLE);
            // The new icon stays hidden once a ukey tap has stored the reminder flag.
            ukeyNewIcon.setVisibility(PrefUtils.isSheUkeyNewRemind() ? View.GONE : View.VISIBLE);
        } else { //用户未认证
            unauthHolder.setVisibility(View.VISIBLE);
            alderelUkeyHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previous listener; passing null turns off both click callbacks.
     */
    public void setUmActionClickListern(OnUmActionListener listener) {
        this.umActionListener = listener;
    }


    public interface OnUmActionListener {
        void onUkeyHolderClick();
        void onActionTagClick();
    }

}
