/*
 * An overlay that marks a tapped point on a page and offers add-signature, add-seal,
 * add-cross-seal and add-time actions. setFlags stores which actions are allowed. showMark moves
 * the mark to the point, decides whether the action panel appears and makes the overlay visible.
 * Tapping the mark hides the whole overlay; tapping an action first notifies the
 * OnMarkEventListener and then hides it.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class SignMarkView extends RelativeLayout {

    public interface OnMarkEventListener {

        /**
         * 添加签名
         */
        void onAddSign();

        /**
         * 添加印章
         */
        void onAddSeal();

        /**
         * 增加骑缝印
         */
        void onAddCross();

        /**
         * 添加时间
         */
        void onAddTime();
    }

    /**
     * The offset subtracted from the tapped point to get the mark's top-left margin. It is static,
     * so every instance shares it.
     */
    private static int MARK_SIZE = DeviceConstants.DP * 10;
    private OnMarkEventListener eventListener;

    private Context context;

    private RelativeLayout markHolder;
    private LinearLayout operateHolder;
    private ImageView markView;
    private RelativeLayout addSignView;
    private RelativeLayout addSealView;
    private RelativeLayout addCrossView;
    private RelativeLayout addTimeView;

    private boolean signEnabled = false;
    private boolean sealEnabled = false;
    private boolean crossEnabled = false;

    public SignMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflates straight into this RelativeLayout, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_sign_mark, this, true);

        markHolder = findViewById(R.id.mark_holder);
        operateHolder = findViewById(R.id.operate_holder);
        markView = findViewById(R.id.mark_view);
        addSignView = findViewById(R.id.add_sign);
        addSealView = findViewById(R.id.add_seal);
        addTimeView = findViewById(R.id.add_time);
        addCrossView = findViewById(R.id.add_acorss);

        // Applies the default flags, all false, which leaves only the time action visible until
        // setFlags is called.
        setFlags(signEnabled, sealEnabled, crossEnabled);

        // Tapping the mark area hides the overlay without any action.
        markHolder.setOnClickListener(view -> onMarkClick(view));
        addSignView.setOnClickListener(view -> onAddSignClick(view));
        addSealView.setOnClickListener(view -> onAddSealClick(view));
        addTimeView.setOnClickListener(view -> onAddTimeClick(view));
        addCrossView.setOnClickListener(view -> onAddCrossClick(view));
    }

    private void onMarkClick(View view) {
        setVisibility(View.GONE);
    }

    private void onAddSignClick(View view) {
        if (eventListener != null) {
            eventListener.onAddSign();
        }
        setVisibility(View.GONE);
    }

    private void onAddSealClick(View view) {
        if (eventListener != null) {
            eventListener.onAddSeal();
        }
        setVisibility(View.GONE);
    }

    private void onAddTimeClick(View view) {
        if (eventListener != null) {
            eventListener.onAddTime();
        }
        setVisibility(View.GONE);
    }

    private void onAddCrossClick(View view) {
        if (eventListener != null) {
            eventListener.onAddCross();
        }
        setVisibility(View.GONE);
    }

    /**
     * Only views whose layout params carry margins are moved; other views keep their place. The
     * float values are truncated to int.
     */
    private void setMargins(View v, float l, float t, float r, float b) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins((int) l, (int) t, (int) r, (int) b);
            v.requestLayout();
        }
    }

    private void playOperateAnimation() {
        if (operateHolder == null) {
            return;
        }
        // Clears a slide that may still be running, so a quick second showMark starts it over.
        operateHolder.clearAnimation();
        // The Y delta goes from 1.0 to 0.0 of the panel's own height, so the panel slides up into
        // place over 100 ms.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(100);
        operateHolder.setAnimation(anim);
        anim.start();
    }

    public boolean updateVisibility(boolean addSignVisible, boolean addSealVisible, boolean addCrossVisible, boolean addTimeVisible) {
        // The result comes from the flags alone, even when a view was not found and nothing
        // changes on screen.
        boolean visible = addSignVisible || addSealVisible || addCrossVisible || addTimeVisible;
        if (addSignView != null && addSealView != null && addCrossView != null && addTimeView != null) {
            addSignView.setVisibility(addSignVisible ? VISIBLE : GONE);
            addSealView.setVisibility(addSealVisible ? VISIBLE : GONE);
            addCrossView.setVisibility(addCrossVisible ? VISIBLE : GONE);
            addTimeView.setVisibility(addTimeVisible ? VISIBLE : GONE);
        }
        return visible;
    }

    /**
     * @param enableSign  是否允许添加签名
     * @param enableSeal  是否允许添加印章
     * @param enbaleAcorss 是否允许添加骑缝印
     */
    public void setFlags(boolean enableSign, boolean enableSeal, boolean enbaleAcorss) {
        this.signEnabled = enableSign;
        this.sealEnabled = enableSeal;
        this.crossEnabled = enbaleAcorss;
        // This call always enables the time action.
        updateVisibility(enableSign, enableSeal, enbaleAcorss, true);
    }

    /**
     * show mark view
     *
     * @param x            x location
     * @param y            y location
     * @param acorssVisit 骑缝印是否显示
     * @param markVisit    操作项是否显示
     */
    public boolean[] showMark(int x, int y, boolean acorssVisit, boolean markVisit) {
        // Replaces the cross flag given to setFlags, for this call and for later ones.
        this.crossEnabled = acorssVisit;

        boolean[] visibility = new boolean[2];
        boolean hasVisible = false;
        if (markVisit) {
            // The time action is passed as true, so hasVisible is true whenever markVisit is true.
            hasVisible = updateVisibility(signEnabled, sealEnabled, acorssVisit, true);
        } else {
            updateVisibility(false, false, false, false);
        }
        // If either view is missing, the overlay is not shown, but the array is still returned.
        if (markView != null && operateHolder != null) {
            // If MARK_SIZE were 30 px, a tap at (200, 400) would put the mark's top-left margin at
            // (170, 370).
            setMargins(markView, x - MARK_SIZE, y - MARK_SIZE, 0, 0);
            setVisibility(View.VISIBLE);
            if (hasVisible) {
                playOperateAnimation();
                operateHolder.setVisibility(View.VISIBLE);
            } else {
                operateHolder.setVisibility(View.GONE);
            }
        }
        // Index 0 tells whether the action panel is shown, and index 1 whether setFlags allowed
        // seals.
        visibility[0] = hasVisible;
        visibility[1] = sealEnabled;
        return visibility;
    }

    /**
     * set on event listener
     */
    public void setOnEventListener(OnMarkEventListener onEventListener) {
        this.eventListener = onEventListener;
    }
}
