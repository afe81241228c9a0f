/*
 * Keeps a single popup in static fields shared by every PopupHelper. PopupBuilder collects
 * settings, and build(context) inflates the layout and creates the PopupWindow, optionally dims
 * the host activity's window, and returns a helper whose show(anchor) drops the popup below a
 * view. The builder is also the PopupWindow's dismiss listener, so any dismissal runs the caller's
 * callback and then dismissPopup, which restores the window alpha to 1. Because constructing a
 * helper swaps in a fresh static builder, the next getBuilder() call after build() starts from
 * default settings.
 */
package com.gy.jaltenia.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义弹窗
 */
public class PopupHelper {
    /**
     * Shared by all callers; replaced by a new PopupBuilder whenever a PopupHelper is constructed.
     */
    private static PopupBuilder builder;
    private static PopupWindow popupWindow;
    private static View contentView;
    /**
     * Set only when a dimmed popup is built; dismissPopup uses it to put the activity back to full
     * opacity.
     */
    private static Window window;

    /**
     * 关闭弹窗
     *
     */
    public static void dismissPopup() {
        // Alpha is restored before the showing check, so calling this after the popup has closed
        // still undoes any dimming.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1f;
            window.setAttributes(params);
        }
        // dismiss() fires onDismiss, which calls this method again; the isShowing check keeps that
        // nested call from dismissing a second time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 获取弹窗构造器
     *
     * @return PopupBuilder
     */
    public static PopupBuilder getBuilder() {
        if (builder == null) {
            builder = new PopupBuilder();
        }
        return builder;
    }

    /**
     * 显示弹窗
     *
     * @param anchor 所依附的View
     * @return PopupHelper
     */
    public PopupHelper show(View anchor) {
        // Does nothing until a builder has created a popup.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    /**
     * Instances come only from PopupBuilder.build; resetting the static builder here means the
     * builder that called build() is no longer what getBuilder returns.
     */
    private PopupHelper() {
        builder = new PopupBuilder();
    }

    /**
     * Holds popup settings until build(), then stays registered as the popup's dismiss listener.
     */
    public static class PopupBuilder implements PopupWindow.OnDismissListener {

        private int width;
        private int height;
        private Drawable background;

        private boolean touchable = true;
        private boolean focusable = true;
        private boolean outsideTouchable = true;

        private OnPopupShowListener showListener;
        private OnPopupDismissListener dismissListener;
        private Context context;
        private int layoutId;
        private int animationStyle;

        private boolean dimBackground = false;
        private float dimAlpha = 1f;

        /**
         * 创建弹窗
         */
        private void createPopup() {
            // With layoutId 0 the content view already held in the static field is reused.
            if (layoutId != 0) {
                contentView = LayoutInflater.from(context).inflate(layoutId, null);
            }

            // A fixed size needs both dimensions; if either is 0 the popup matches the parent's
            // width and wraps its height.
            if (width != 0 && height != 0) {
                popupWindow = new PopupWindow(contentView, width, height);
            } else {
                // 如果未设置宽高，那么宽度填充父窗体、高度自适应，在后面再取出PopupWindow的宽高
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);

            // 如果没有设置背景，那就给个透明背景
            if (background != null) {
                popupWindow.setBackgroundDrawable(background);
            } else {
                // A ColorDrawable with no color is transparent, so a background drawable is always
                // set.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
            }
            // 如果设置了动画样式就应用
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }

            // 测量该popup的宽高值，后面用的到
            if (width == 0 || height == 0) {
                measureContent(contentView);
                width = popupWindow.getContentView().getMeasuredWidth();
                height = popupWindow.getContentView().getMeasuredHeight();
            }
            // 设置背景的灰色度
            Activity activity = (Activity) context;
            if (activity != null && dimBackground) {
                float dim = (dimAlpha >= 0.0f || dimAlpha <= 1f) ? dimAlpha : 0.7f;

                // Stored in the static window so dismissPopup can restore alpha 1 later.
                window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = dim;
                window.setAttributes(params);
            }
            // 监听器
            popupWindow.setOnDismissListener(this);
            popupWindow.update();
        }

        /**
         * 测量
         *
         * @param view 要测量的view
         */
        private void measureContent(View view) {
            // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it lets
            // the content report its natural size.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                            View.MeasureSpec.AT_MOST));
        }

        /**
         * 构造弹窗
         *
         * @param context 上下文
         * @return PopupHelper
         */
        public PopupHelper build(Context context) {
            // Must be set before createPopup, which inflates with it and casts it to Activity.
            this.context = context;

            // Constructing the helper first replaces the static builder, but createPopup still
            // runs on this builder's settings.
            final PopupHelper helper = new PopupHelper();
            createPopup();
            // Runs right after creation and before show(), so callers can bind the inflated views;
            // skipped when no layout id was set.
            if (showListener != null && layoutId != 0) {
                showListener.onPopupShow(popupWindow, contentView, layoutId);
            }
            return helper;
        }

        /**
         * 设置Popup动画
         *
         * @param animationStyle 动画
         * @return PopupBuilder
         */
        public PopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * 设置消失监听
         *
         * @param onDismissListener 消失监听
         * @return PopupBuilder
         */
        public PopupBuilder setOnDismissListener(OnPopupDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        /**
         * 设置弹窗的布局Id
         *
         * @param resId 布局Id
         * @return PopupBuilder
         */
        public PopupBuilder setLayoutId(int resId) {
            // Clearing the shared view makes createPopup inflate the new layout instead of reusing
            // the old one.
            contentView = null;
            this.layoutId = resId;
            return this;
        }

        /**
         * 设置显示监听
         *
         * @param onShowListener 显示监听
         * @return PopupBuilder
         */
        public PopupBuilder setOnShowListener(OnPopupShowListener onShowListener) {
            this.showListener = onShowListener;
            return this;
        }

        @Override
        public void onDismiss() {
            // The caller's callback runs first, then the window alpha is restored.
            if (dismissListener != null) {
                dismissListener.onPopupDismiss();
            }
            dismissPopup();
        }
    }

    /**
     * 弹窗消失监听
     */
    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }

    /**
     * 弹窗显示监听
     */
    public interface OnPopupShowListener {
        void onPopupShow(PopupWindow window, View contentView, int resId);
    }
}
