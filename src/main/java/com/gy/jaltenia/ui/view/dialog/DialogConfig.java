/*
 * Holds the window settings for a dialog: whether it can be cancelled, gravity, animation style,
 * width ratio, dim amount, offsets, size and style. Instances come only from DialogConfigBuilder
 * through the private constructor, and they expose only getters, so their values are fixed once
 * built. The static factories start from the builder's defaults (bottom gravity, full width,
 * wrap-content height, dim 0.5, cancelable) and override only the values they need.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.Gravity;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

public class DialogConfig {

    private boolean cancelable;
    private int gravity;
    private int animation;
    private float widthRatio;
    private float dimAmount;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private int style;

    /**
     * Centered and wrap-content on both axes, with the dialogWindowAnim animation. Everything else
     * keeps the builder defaults, so the dialog stays cancelable with dim 0.5.
     */
    public static DialogConfig createDefault() {
        return new DialogConfigBuilder()
            .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimation(R.style.dialogWindowAnim)
            .setGravity(Gravity.CENTER)
            .build();
    }

    /**
     * Width is the screen width minus sideMargin dp on each side, converted to pixels. For
     * example, sideMargin 16 gives dp2px(32); at 3 px per dp that is 96 px, so a 1080 px screen
     * yields a 984 px wide dialog. Height wraps content.
     */
    public static DialogConfig createWithSideMargin(int sideMargin) {
        return new DialogConfigBuilder()
            .setSize(DeviceConstants.getScreenWidth(MyApp.getAppContext()) - DisplayUtil.dp2px(sideMargin * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimation(R.style.dialogWindowAnim)
            .setGravity(Gravity.CENTER)
            .build();
    }

    /**
     * Same settings as createDefault, except that the cancel flag comes from the argument.
     */
    public static DialogConfig createWithCancelable(boolean cancelable) {
        return new DialogConfigBuilder()
            .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimation(R.style.dialogWindowAnim)
            .setGravity(Gravity.CENTER)
            .setCancelable(cancelable)
            .build();
    }
    /**
     * Keeps every builder default untouched: bottom gravity, MATCH_PARENT width, WRAP_CONTENT
     * height, pop_anim_style, dim 0.5 and cancelable.
     */
    public static DialogConfig createBlank() {
        return new DialogConfigBuilder()
            .build();
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getAnimation() {
        return animation;
    }

    public int getStyle() {
        return style;
    }

    public int getWidth() {
        return width;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Copies every builder field by value, so later calls on the same builder don't alter a config
     * that was already built.
     */
    private DialogConfig(DialogConfigBuilder b) {
        this.cancelable = b.cancelable;
        this.gravity = b.gravity;
        this.animation = b.animation;
        this.widthRatio = b.widthRatio;
        this.dimAmount = b.dimAmount;
        this.offsetX = b.offsetX;
        this.offsetY = b.offsetY;
        this.width = b.width;
        this.height = b.height;
        this.style = b.style;
    }

    /**
     * The field initializers are the values any unset setting keeps. widthRatio and style have no
     * setter here, so every config carries 1f and R.style.BaseDialog.
     */
    public static class DialogConfigBuilder {
        private boolean cancelable = true;
        private int gravity = Gravity.BOTTOM;
        private int animation = R.style.pop_anim_style;
        private float widthRatio = 1f;
        private float dimAmount = 0.5f;
        private int offsetX = 0;
        private int offsetY = 0;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int style = R.style.BaseDialog;

        public DialogConfig build() {
            return new DialogConfig(this);
        }

        public DialogConfigBuilder setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public DialogConfigBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogConfigBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Takes either pixel sizes or the ViewGroup.LayoutParams constants MATCH_PARENT and
         * WRAP_CONTENT, since the factories pass both kinds.
         */
        public DialogConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DialogConfigBuilder setAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public DialogConfigBuilder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }
    }
}
