/*
 * A dialog fragment that shows a title (with or without an icon), a message, an optional custom
 * view, and either one bottom button or a negative/positive pair. create writes the icon and texts
 * into the arguments Bundle and sets the rest on the instance; onCreate reads the Bundle back into
 * fields. initView then shows or hides each section depending on which texts are non-empty. Every
 * button dismisses first and then calls its callback. The window is centered and wrap-content,
 * with the cancel flag taken from the builder.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class ThemeDialogFragment extends BaseDialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Shares the single bottom button with singleText; both trigger singleCallback.
     */
    private CharSequence bottomText;
    private CharSequence singleText;

    private View customView;
    private LinearLayout.LayoutParams customLayoutParams;
    private int iconRes;
    /**
     * The default of true matters only for instances made without create; the builder's flag
     * defaults to false.
     */
    private boolean cancelable = true;

    private FragmentClickListener positiveCallback;
    private FragmentClickListener negativeCallback;
    private FragmentClickListener singleCallback;

    private void setBottomText(CharSequence bottomText) {
        this.bottomText = bottomText;
    }

    private void setCustomView(View customView, LinearLayout.LayoutParams params) {
        this.customView = customView;
        this.customLayoutParams = params;
    }

    private void setAllowCancel(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setNegativeButton(CharSequence negativeText, FragmentClickListener callback) {
        this.negativeText = negativeText;
        this.negativeCallback = callback;
    }

    private void setSingleButton(CharSequence singleText, FragmentClickListener callback) {
        this.singleText = singleText;
        this.singleCallback = callback;
    }

    private void setPositiveButton(CharSequence positiveText, FragmentClickListener callback) {
        this.positiveText = positiveText;
        this.positiveCallback = callback;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setTitle(CharSequence title) {
        this.title = title;
    }

    public interface FragmentClickListener {

        void onClick();
    }

    public static class ThemeDialogFragmentBuilder {

        /**
         * Defaults to false, so create passes false unless setAllowCancel(true) was called.
         */
        private boolean cancelable;

        private int iconRes;

        private CharSequence bottomText;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence singleText;

        private View customView;
        private LinearLayout.LayoutParams customLayoutParams;

        private FragmentClickListener positiveCallback;
        private FragmentClickListener negativeCallback;
        private FragmentClickListener singleCallback;

        public ThemeDialogFragmentBuilder setBottomText(String bottomText) {
            this.bottomText = bottomText;
            return this;
        }

        public ThemeDialogFragmentBuilder setAllowCancel(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ThemeDialogFragmentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ThemeDialogFragmentBuilder setCustomView(View customView, LinearLayout.LayoutParams layoutParams) {
            this.customView = customView;
            this.customLayoutParams = layoutParams;
            return this;
        }

        public ThemeDialogFragmentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ThemeDialogFragmentBuilder setPositiveButton(CharSequence positiveText, FragmentClickListener callback) {
            this.positiveText = positiveText;
            this.positiveCallback = callback;
            return this;
        }

        public ThemeDialogFragmentBuilder setNegativeButton(CharSequence negativeText, FragmentClickListener callback) {
            this.negativeText = negativeText;
            this.negativeCallback = callback;
            return this;
        }

        public ThemeDialogFragmentBuilder setSingleButton(CharSequence singleText, FragmentClickListener callback) {
            this.singleText = singleText;
            this.singleCallback = callback;
            return this;
        }

        public ThemeDialogFragment build() {
            return ThemeDialogFragment.create(this);
        }
    }

    /**
     * The icon id and texts go through the arguments Bundle. onCreate reads them back under the
     * same keys (such as "INTENT_EXTRA_ICON"), so both sides must match. Callbacks, the cancelable
     * flag and the custom view are set directly on the instance.
     */
    public static ThemeDialogFragment create(ThemeDialogFragmentBuilder builder) {
        ThemeDialogFragment fragment = new ThemeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_ICON", builder.iconRes);
        bundle.putCharSequence("INTENT_EXTRA_TITLE", builder.title);
        bundle.putCharSequence("INTENT_EXTRA_MESSAGE", builder.message);
        bundle.putCharSequence("INTENT_EXTRA_BOTTOM", builder.bottomText);
        bundle.putCharSequence("INTENT_EXTRA_POSITIVE", builder.positiveText);
        bundle.putCharSequence("INTENT_EXTRA_NEGATIVE", builder.negativeText);
        bundle.putCharSequence("INTENT_EXTRA_SINGLE", builder.singleText);
        fragment.setAllowCancel(builder.cancelable);
        fragment.setPositiveButton(builder.positiveText, builder.positiveCallback);
        fragment.setNegativeButton(builder.negativeText, builder.negativeCallback);
        fragment.setSingleButton(builder.singleText, builder.singleCallback);
        fragment.setTitle(builder.title);
        fragment.setMessage(builder.message);
        fragment.setBottomText(builder.bottomText);
        fragment.setCustomView(builder.customView, builder.customLayoutParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvTitleWithIcon = contentView.findViewById(R.id.tv_title_with_icon);
        TextView tvMessage = contentView.findViewById(R.id.tv_message_title);
        TextView tvBottom = contentView.findViewById(R.id.tv_bottom);
        TextView tvBottomPositive = contentView.findViewById(R.id.tv_bottom_positive);
        TextView tvBottomNegative = contentView.findViewById(R.id.tv_bottom_negative);

        ImageView ivIcon = contentView.findViewById(R.id.iv_icon);

        LinearLayout llTitle = contentView.findViewById(R.id.ll_title);
        RelativeLayout rlTitleWithIcon = contentView.findViewById(R.id.rl_title_with_icon);
        LinearLayout llMessage = contentView.findViewById(R.id.ll_message);
        LinearLayout llBottom = contentView.findViewById(R.id.ll_bottom);
        LinearLayout llBottomBtn = contentView.findViewById(R.id.ll_bottom_btn);
        LinearLayout llCustomView = contentView.findViewById(R.id.ll_customView);

        // Dismisses before calling back, so the callback runs after dismissal has been requested.
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (singleCallback != null) {
                    singleCallback.onClick();
                }
            }
        });

        tvBottomPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (positiveCallback != null) {
                    positiveCallback.onClick();
                }
            }
        });

        tvBottomNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeCallback != null) {
                    negativeCallback.onClick();
                }
            }
        });

        // With an icon, only a non-empty title shows the icon row. With an icon but no title,
        // neither title row is changed, so the layout's own visibility applies. Without an icon,
        // the icon row is hidden and the plain title shows only when non-empty.
        if (iconRes > 0) {
            if (!TextUtils.isEmpty(title)) {
                rlTitleWithIcon.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.GONE);
                tvTitleWithIcon.setText(title);
                ivIcon.setImageResource(iconRes);
            }
        } else {
            rlTitleWithIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                llTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                llTitle.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            llMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        } else {
            llMessage.setVisibility(View.GONE);
        }

        // bottomText shows the single-button row, whose click still calls singleCallback.
        if (!TextUtils.isEmpty(bottomText)) {
            llBottom.setVisibility(View.VISIBLE);
            tvBottom.setText(bottomText);
        } else {
            llBottom.setVisibility(View.GONE);
        }

        // Runs after bottomText, so singleText replaces the text on the same button. For example,
        // bottom "Later" with single "OK" shows "OK".
        if (!TextUtils.isEmpty(singleText)) {
            llBottom.setVisibility(View.VISIBLE);
            tvBottom.setText(singleText);
        }

        // Both texts are needed, and then the pair replaces the single-button row. If only one is
        // set, the pair's visibility is left to the layout and its texts stay unassigned.
        if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            llBottomBtn.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            tvBottomPositive.setText(positiveText);
            tvBottomNegative.setText(negativeText);
        }
        if (customView != null) {
            llCustomView.setVisibility(View.VISIBLE);
            if (customLayoutParams != null) {
                // The given params replace the container's own layout params, not the custom
                // view's.
                llCustomView.setLayoutParams(customLayoutParams);
            }
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the view is detached first. This matters when the same view is reused across
            // dialogs.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            llCustomView.addView(customView);
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.layout_theme_dialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Centered, wrap-content and dialogWindowAnim, with the stored cancel flag.
        return DialogConfig.createWithCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are null, the fields keep the values set directly. A missing icon key
        // reads as 0, which leaves the icon row hidden; missing texts read as null and count as
        // empty.
        if (getArguments() != null) {
            this.iconRes = getArguments().getInt("INTENT_EXTRA_ICON");
            this.title = getArguments().getCharSequence("INTENT_EXTRA_TITLE");
            this.message = getArguments().getCharSequence("INTENT_EXTRA_MESSAGE");
            this.bottomText = getArguments().getCharSequence("INTENT_EXTRA_BOTTOM");
            this.positiveText = getArguments().getCharSequence("INTENT_EXTRA_POSITIVE");
            this.negativeText = getArguments().getCharSequence("INTENT_EXTRA_NEGATIVE");
            this.singleText = getArguments().getCharSequence("INTENT_EXTRA_SINGLE");
        }
    }
}
