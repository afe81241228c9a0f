/*
 * A small popup of seal actions (policy setting, re-sign, time format and a right-side option)
 * shown at a screen point. setFlags and the mode given to show decide which entries appear.
 * refreshVisibility then sizes the window from the visible entries, and show places it against the
 * point according to the arrow side. Each entry click forwards to the PopupActionListener and then
 * closes the popup, and every dismissal is passed on to the optional dismiss listener.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.DisplayUtil;

/**
 * 印章操作popup
 * 可显示设置、重签、时间格式和右侧选项
 */
public class SealResignPopup {

    private Context context;
    private PopupWindow popup;
    /**
     * 是否显示设置
     */
    private boolean showSetting;
    /**
     * 是否箭头居左
     */
    private boolean leftArrow;
    /**
     * 时间格式选择状态.
     */
    private boolean timeFormatChecked;
    /**
     * 为3时隐藏重签，显示时间格式
     */
    private int mode=1;


    /*****元素******/
    //设置策略
    private TextView settingView;
    private View settingDivider;
    private ImageView downIcon;
    private ImageView leftIcon;
    //重签
    private TextView resignView;
    private View resignDivider;
    private LinearLayout popupLayout;
    //印章右部选项
    private TextView rightView;
    //时间格式设置
    private View timeDivider;
    private TextView timeFormatView;
    //显示右侧
    private boolean rightVisible;


    //监听DissMiss
    private PopupWindow.OnDismissListener dismissListener;
    //监听
    private PopupActionListener listener;

    public SealResignPopup(Context context) {
        this(context,1);
    }

    public SealResignPopup(Context contex,int mode) {
        this.context = contex;
        this.mode=mode;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_pop_seal_resign, null);
        // Created without a size; refreshVisibility sets the width and height.
        popup = new PopupWindow(rootView);
        popup.setAnimationStyle(R.style.dialogWindowAnim);
        // Not focusable, so the screen underneath keeps input. The transparent background together
        // with outside-touchable lets a tap outside close the popup.
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        // initViews must run before bindClickListeners, which uses the views it finds.
        initViews(rootView);
        bindClickListeners();
    }

    /**
     * Does nothing when the popup is not showing.
     */
    public void dismiss(){
        if (popup!=null&&popup.isShowing()){
            this.popup.dismiss();
        }
    }

    /***
     *
     * @param showSetting 是否显示设置
     * @param leftArrow 箭头是否居左
     * @param timeFormatChecked 时间格式选择状态
     * @param rightVisible 右部显示状态
     */
    public void setFlags(boolean showSetting, boolean leftArrow, boolean timeFormatChecked, boolean rightVisible) {
        // Only stores the flags. They take effect at the next show, which recomputes visibility
        // and size.
        this.showSetting = showSetting;
        this.leftArrow = leftArrow;
        this.timeFormatChecked = timeFormatChecked;
        this.rightVisible = rightVisible;
    }

    public interface PopupActionListener {
        /**
         * 点击设置印章策略
         */
        void onSettingClick();

        /**
         * 重签
         */
        void onResignClick();

        /**
         * 右侧点击
         */
        void onRightClick();

        void onTimeFormatClick(boolean checked);
    }

    private void bindClickListeners() {
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSettingClick();
                }
                popup.dismiss();
            }
        });
        resignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onResignClick();
                }
                popup.dismiss();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onRightClick();
                }
                popup.dismiss();
            }
        });
        //时间格式.
        timeFormatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // Reports the checked state last passed to setFlags; the click does not toggle
                    // it.
                    listener.onTimeFormatClick(timeFormatChecked);
                }
                popup.dismiss();
            }
        });
        // Fires for every dismissal, including those after entry clicks and outside taps.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    private void initViews(View rootView) {
        settingView = rootView.findViewById(R.id.setting);
        popupLayout = rootView.findViewById(R.id.ll_pop);
        resignView = rootView.findViewById(R.id.tv_resgin);
        timeFormatView = rootView.findViewById(R.id.time_format);
        timeDivider = rootView.findViewById(R.id.divider_time_set);
        rightView = rootView.findViewById(R.id.right);
        resignDivider = rootView.findViewById(R.id.divider_resgin);
        settingDivider = rootView.findViewById(R.id.divider_set);
        downIcon = rootView.findViewById(R.id.iv_down);
        leftIcon = rootView.findViewById(R.id.iv_left);
        // Runs once with the default flags, all false, so the window has a size before the first
        // show.
        refreshVisibility();
    }

    private void refreshVisibility() {
        resignView.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
        resignDivider.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
        settingView.setVisibility(showSetting ? View.VISIBLE : View.GONE);
        settingDivider.setVisibility(showSetting ? View.VISIBLE : View.GONE);
        downIcon.setVisibility(leftArrow ? View.GONE : View.VISIBLE);
        leftIcon.setVisibility(leftArrow ? View.VISIBLE : View.GONE);
        timeFormatView.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        // The divider between time format and the right option shows only when both entries are
        // shown.
        timeDivider.setVisibility((mode == 3 &&rightVisible )? View.VISIBLE : View.GONE);



        // Example: mode 3, right shown, no setting, left arrow gives 15+85+50 = 150dp of entries
        // plus a 15dp arrow, so the popup is 165dp wide and 40dp high. Mode 1 with re-sign and
        // right and the arrow below gives 15+50+50 = 115dp wide and 55dp high.
        int arrowPadding = leftArrow ? DisplayUtil.dp2px(15f) : 0;
        int rom = DisplayUtil.dp2px(leftArrow ? 40f : 55f);
        popup.setHeight(rom);
        rightView.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        int locationPadding = DisplayUtil.dp2px(15f);
        if (settingView.getVisibility() == View.VISIBLE) {
            locationPadding += DisplayUtil.dp2px(50f);
        }
        if (resignView.getVisibility() == View.VISIBLE) {
            locationPadding += DisplayUtil.dp2px(50f);
        }
        if (timeFormatView.getVisibility() == View.VISIBLE) {
            locationPadding += DisplayUtil.dp2px(85f);
        }
        if (rightView.getVisibility() == View.VISIBLE) {
            locationPadding += DisplayUtil.dp2px(50f);
        }
        popup.setWidth(arrowPadding + locationPadding);

        // The minimum width leaves out the arrow padding, so the entry row keeps just the content
        // width.
        popupLayout.setMinimumWidth(locationPadding);

    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    /**
     * The mode is stored and the size recomputed before positioning, so getWidth and getHeight
     * below match this call's flags.
     */
    public void show(final View anchorView, int mode, int x, int y) {
        this.mode = mode;
        refreshVisibility();

        // With a left arrow, the popup's right edge sits at x and it is centred vertically on y.
        // Otherwise it is centred horizontally on x with its bottom edge at y.
        int xx = leftArrow?x-popup.getWidth():x - (popup.getWidth()/2);
        int yy = leftArrow?y-(popup.getHeight()/2):y-popup.getHeight();
        this.popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, xx, yy);
    }
}
