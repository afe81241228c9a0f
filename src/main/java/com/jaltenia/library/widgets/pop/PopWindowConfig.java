/*
 * Settings bundle built through Builder, holding size, focus, animation, background, dim alpha,
 * outside touch and shadow colour for the popup classes. The private constructor copies every
 * Builder field, so any value not set keeps its Builder default, and normalPopConfig returns a
 * config made entirely of defaults.
 */
package com.jaltenia.library.widgets.pop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class PopWindowConfig {
    /**
     * Sentinel telling BasePopupWindow.init not to call setAnimationStyle.
     */
    public static final int ANIMATION_STYLE_DEFAULT = -1;
    public boolean focusable;
    public int animationStyle;
    public Drawable background;
    public float alpha;
    public boolean outsideTouchable;
    public int shadowColor;

    public int width;
    public int height;

    /**
     * Defaults: focusable, not outside-touchable, full parent width, content height, alpha 0.7,
     * transparent background and the default animation.
     */
    public static PopWindowConfig normalPopConfig() {
        return new Builder().build();
    }

    private PopWindowConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        this.focusable = builder.focusable;
        this.animationStyle = builder.animationStyle;
        this.background = builder.background;
        alpha = builder.alpha;
        outsideTouchable = builder.outsideTouchable;
        shadowColor = builder.shadowColor;
    }

    public static class Builder {
        private boolean focusable = true;
        private boolean outsideTouchable = false;
        private int shadowColor = Color.parseColor("#29001330");
        private int animationStyle = PopWindowConfig.ANIMATION_STYLE_DEFAULT;
        /**
         * Width and height hold ViewGroup.LayoutParams constants or pixel sizes and are passed
         * straight to PopupWindow.setWidth and setHeight.
         */
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float alpha = 0.7f;
        private Drawable background = new ColorDrawable(Color.TRANSPARENT);

        public PopWindowConfig build() {
            return new PopWindowConfig(this);
        }

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Sets both dimensions at once, the same as calling setWidth and then setHeight.
         */
        public Builder setLayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
