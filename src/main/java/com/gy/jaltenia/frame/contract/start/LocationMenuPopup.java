/*
 * Builds a small popup menu with a delete entry, an optional setting entry and an arrow that
 * points either down or left toward the spot it was opened for. The constructor inflates the
 * layout, configures the window, finds the views and wires the clicks. The setters only store
 * flags and the listener, and showAtLocation applies the flags to the views and window size before
 * placing the window. Each menu click first reports to the MenuListener and then dismisses the
 * popup, which in turn runs the optional dismiss listener.
 */
package com.gy.jaltenia.frame.contract.start;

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
 * 位置操作菜单弹框
 */

public class LocationMenuPopup {
    private Context context;
    private PopupWindow popupWindow; //弹框
    private PopupWindow.OnDismissListener dismissListener;
    private TextView deleteView, settingView; //删除、设置
    private ImageView downArrow, leftArrow; //视图箭头
    private LinearLayout menuLayout; //弹框菜单
    private View dividerView; //分割线
    /**
     * Both flags start false and reach the views only through updateVisibility, so a change made
     * with a setter shows on the next showAtLocation call.
     */
    private boolean settingVisible, leftArrowMode; //设置是否可见, 箭头是否为左箭头
    private MenuListener callback; //菜单监听器

    public LocationMenuPopup(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_appoint_sign, null);
        popupWindow = new PopupWindow(contentView);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A fully transparent background drawable together with outside touch lets a tap outside
        // the menu dismiss it while drawing nothing behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        initViews(contentView);
        bindListeners();
    }

    //根据可视状态&箭头状态更新视图
    private void updateVisibility() {
        settingView.setVisibility(settingVisible ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(settingVisible ? View.VISIBLE : View.GONE);
        downArrow.setVisibility(leftArrowMode ? View.GONE : View.VISIBLE);
        leftArrow.setVisibility(leftArrowMode ? View.VISIBLE : View.GONE);
        // The left arrow sits beside the menu and needs 15dp of extra width, while the down arrow
        // sits below it and needs the extra height instead; for example, setting visible with a
        // down arrow gives 105dp by 55dp, and setting hidden with a left arrow gives 90dp by 40dp.
        int arrowWidth = leftArrowMode ? DisplayUtil.dp2px(15) : 0;
        popupWindow.setHeight(DisplayUtil.dp2px(leftArrowMode ? 40 : 55));
        popupWindow.setWidth(DisplayUtil.dp2px(settingVisible ? 105 : 75) + arrowWidth);
        // The menu row keeps its base width without the arrow allowance, so the arrow gets the
        // remaining 15dp in left-arrow mode.
        menuLayout.setMinimumWidth(DisplayUtil.dp2px(settingVisible ? 105 : 75));
    }

    private void bindListeners() {
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onSettingClick();
                // Dismissing after the callback means any dismiss listener runs after
                // onSettingClick has returned.
                popupWindow.dismiss();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onDeleteClick();
                // Same order as the setting entry: the delete callback runs first, then the popup
                // closes.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != dismissListener)
                    dismissListener.onDismiss();
            }
        });
    }

    //初始化视图
    private void initViews(View rootView) {
        settingView = (TextView) rootView.findViewById(R.id.setting);
        dividerView = rootView.findViewById(R.id.divider_resgin);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        deleteView = (TextView) rootView.findViewById(R.id.delete);
        downArrow = (ImageView) rootView.findViewById(R.id.iv_down);
        leftArrow = (ImageView) rootView.findViewById(R.id.iv_left);
        // With both flags still false, this first pass hides the setting entry and divider and
        // shows the down arrow at 75dp by 55dp.
        updateVisibility();
    }

    /**
     * 设置项是否可见
     *
     * @param settingVisible 是否可见
     */
    public void setSettingVisible(boolean settingVisible) {
        this.settingVisible = settingVisible;
    }

    /**
     * 是否使用左箭头
     *
     * @param leftArrowMode 是否为左箭头
     */
    public void setLeftArrowMode(boolean leftArrowMode) {
        this.leftArrowMode = leftArrowMode;
    }

    public void setMenuListener(MenuListener callback) {
        this.callback = callback;
    }

    //按箭头方向在指定位置展示
    public void showAtLocation(View parent, int x, int y) {
        // Reapplies the flags first so the width and height used for the offsets below match what
        // is about to be shown.
        updateVisibility();
        // The caller's point is where the arrow tip should be: a left arrow puts the window's
        // right edge at x and centres it vertically on y, and a down arrow centres it horizontally
        // on x with its bottom edge at y. For example, a 200 by 110 pixel window with a down arrow
        // at (500, 800) is placed at (400, 690).
        if (leftArrowMode) {
            x -= popupWindow.getWidth();
            y -= popupWindow.getHeight() / 2;
        } else {
            x -= popupWindow.getWidth() / 2;
            y -= popupWindow.getHeight();
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    //菜单事件回调
    public interface MenuListener {
        void onSettingClick();//设置
        void onDeleteClick();//删除
    }

}
