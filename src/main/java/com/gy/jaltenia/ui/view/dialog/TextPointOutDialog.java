/*
 * Shows a small pop-up with no dimming: a text bubble with a triangle arrow that points at a spot
 * on screen, placed either below or above that spot. Callers set the text, window offset, arrow x
 * and side before the views are bound, because initData and getWindowConfig read those fields.
 * initData positions the arrow and bubble through margins. initEvents starts a repeating up-down
 * animation and closes the dialog on any tap, and onDestroy stops the animation.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.view.TriangleView;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class TextPointOutDialog extends BasePointOutDialog {
    private final int statusBarHeight = DeviceConstants.STATUS_BAR_HEIGHT;

    private String text;

    private int dialogWidth = DeviceConstants.DP * 200;
    private int offsetX = 0;
    private int arrowX = 0;
    private int offsetY = 0;
    private int arrowSize = DeviceConstants.DP * 20;
    private int screenHeight = DeviceConstants.SCREEN_HEIGHT;
    private int smallMargin = DeviceConstants.DP * 5;
    private int largeMargin = DeviceConstants.DP * 8;

    /**
     * Chooses both the arrow direction and the window anchoring. True anchors the window
     * bottom-left and puts an inverted arrow under the bubble.
     */
    private boolean showAbove = false;

    private RelativeLayout animHolder;
    private TextView infoText;
    private LinearLayout infoHolder;
    private TriangleView triangle;

    private Animation animation;

    public void setText(String text) {
        this.text = text;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setArrowX(int arrowX) {
        this.arrowX = arrowX;
    }

    public void setShowAbove(boolean showAbove) {
        this.showAbove = showAbove;
    }

    /**
     * Acts only when the view's layout params support margins; otherwise the call does nothing.
     * requestLayout makes the new margins take effect.
     */
    private void setViewMargins(View view, float left, float top, float right, float bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins((int) left, (int) top, (int) right, (int) bottom);
            view.requestLayout();
        }
    }

    @Override
    protected void initView() {
        animHolder = (RelativeLayout) contentView.findViewById(R.id.anim_holder_point_out);
        infoText = (TextView) contentView.findViewById(R.id.info_point_out);
        infoHolder = (LinearLayout) contentView.findViewById(R.id.info_holder_point_out);
        triangle = (TriangleView) contentView.findViewById(R.id.triangle_point_out);
    }

    @Override
    protected void initData() {
        infoText.setText(text);

        animation = AnimationUtils.loadAnimation(MyApp.getAppContext(), R.anim.up_down_repeat);
        // Keeps the view at the animation's final transform once it ends, instead of snapping
        // back.
        animation.setFillAfter(true);

        if (showAbove) {
            triangle.setInverse(true);
            // measure(0, 0) passes UNSPECIFIED specs, which gives the bubble's natural height
            // before layout; the arrow's top margin needs that height.
            infoHolder.measure(0, 0);
            final int h = infoHolder.getMeasuredHeight();
            setViewMargins(infoHolder, 0, 0, 0, 0);
            // The arrow sits just under the bubble, one dp higher so the two overlap. Its left
            // margin is arrowX minus half of arrowSize, which centers it on arrowX. For example,
            // with DP at 3 arrowSize is 60 px, so arrowX 150 gives a margin of 120.
            setViewMargins(triangle, arrowX - arrowSize / 2, h - DeviceConstants.DP, 0, 0);
        } else {
            // Below the target, the arrow stays at the top and the bubble is pushed down 9 dp so
            // it sits under the arrow.
            setViewMargins(infoHolder, 0, DeviceConstants.DP * 9, 0, 0);
            setViewMargins(triangle, arrowX - arrowSize / 2, 0, 0, 0);
        }
    }

    @Override
    protected void initEvents() {
        animHolder.startAnimation(animation);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Showing above uses bottom-left anchoring, so offsetY counts from the bottom. Showing
        // below uses top-left anchoring and subtracts the status bar height; for example, offsetY
        // 400 with a 75 px bar gives 325. Dim 0 leaves the screen behind undarkened.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(showAbove ? Gravity.LEFT | Gravity.BOTTOM : Gravity.TOP | Gravity.LEFT)
                .setOffset(offsetX, showAbove ? offsetY : offsetY - statusBarHeight)
                .setAnimation(R.style.dialogWindowAnim)
                .setDimAmount(0f)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        animHolder.clearAnimation();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_point_out;
    }
}
