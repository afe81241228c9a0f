/*
 * A configurable alert dialog with an optional icon, title, message and text input, plus either
 * one neutral button or a negative/positive pair. ThemeDialogBuilder collects the values, and
 * create copies them onto a new ThemeDialog through private setters. onCreate applies the cancel
 * flag, and onViewCreated binds the views and decides what is visible from which fields are
 * non-empty. Each button click runs its callback and then dismisses, except the positive button in
 * input mode, which leaves the dialog open.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.jaltenia.library.utils.DisplayUtil;
import com.cynelin.jaltenia.R;

public class ThemeDialog extends BaseDialog {

    /**
     * Drawable resource for the icon; a value of 0 or less hides the icon.
     */
    protected int iconRes;

    protected TextView titleView;
    protected TextView messageView;
    protected TextView neutralButton;
    protected TextView positiveButton;
    protected TextView negativeButton;

    protected int negativeColor;
    protected int positiveColor;
    protected int neutralColor;

    protected CharSequence title;
    protected CharSequence message;
    /**
     * When non-empty, this replaces message as the text shown.
     */
    protected SpannableString spannableMessage;
    protected CharSequence positiveText;
    protected CharSequence hint;
    protected CharSequence inputText;
    protected CharSequence negativeText;
    protected CharSequence neutralText;

    protected ImageView iconView;
    protected View divider;
    protected LinearLayout neutralHolder;
    protected LinearLayout buttonHolder;

    private ClearEditText inputField;

    /**
     * When null, getWindowConfig falls back to DialogConfig.createDefault.
     */
    private DialogConfig windowParams;

    private ThemeDialogClickListener positiveCallback;
    private ThemeDialogClickListener negativeCallback;
    private ThemeDialogClickListener neutralCallback;
    private ThemeDialogInputListener inputCallback;

    private boolean cancelable = true;
    /**
     * In input mode the text field is shown and focused, and the positive button reports its
     * trimmed text without dismissing the dialog.
     */
    private boolean inputMode = false;

    /**
     * Applied to the message text only, not to the dialog window.
     */
    private int gravity;

    /**
     * Runs the optional callback, then dismisses whether or not a callback was set.
     */
    private void onNeutralClick(View view) {
        if (neutralCallback != null) {
            neutralCallback.onClick();
        }
        dismiss();
    }

    /**
     * The field is made focusable and given focus before showSoftInput, because the input method
     * is shown for the focused view. Flags 0 asks for a normal show that isn't forced.
     */
    private void focusAndShowKeyboard(final EditText textField) {
        textField.setFocusable(true);
        textField.setFocusableInTouchMode(true);
        textField.requestFocus();
        InputMethodManager imm = (InputMethodManager) textField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textField, 0);
    }

    /**
     * Runs the positive callback, then passes the trimmed field text to the input listener; for
     * example, "  abc " arrives as "abc". The dialog dismisses only outside input mode, so in
     * input mode the caller must close it.
     */
    private void onPositiveClick(View view) {
        if (positiveCallback != null) {
            positiveCallback.onClick();
        }
        if (inputCallback != null) {
            String content = inputField.getText().toString().trim();
            inputCallback.onInput(content);
        }
        if (!inputMode) {
            dismiss();
        }
    }

    private void onNegativeClick(View view) {
        if (negativeCallback != null) {
            negativeCallback.onClick();
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is looked up in contentView, which must already hold the inflated
        // dialog_theme layout when this runs.
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        neutralButton = (TextView) contentView.findViewById(R.id.neutral);
        positiveButton = (TextView) contentView.findViewById(R.id.positive);
        negativeButton = (TextView) contentView.findViewById(R.id.negative);
        iconView = (ImageView) contentView.findViewById(R.id.icon);
        neutralHolder = (LinearLayout) contentView.findViewById(R.id.neutral_holder);
        buttonHolder = (LinearLayout) contentView.findViewById(R.id.button_holder);
        inputField = (ClearEditText) contentView.findViewById(R.id.et_content);
        divider = contentView.findViewById(R.id.v_divide);

        neutralButton.setTextColor(neutralColor);
        positiveButton.setTextColor(positiveColor);
        negativeButton.setTextColor(negativeColor);

        neutralButton.setOnClickListener(v -> onNeutralClick(v));
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
        negativeButton.setOnClickListener(v -> onNegativeClick(v));

        // The builder's default of 0 hides the icon.
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Runs after the plain message, so non-empty spannable text wins. It also re-shows the
        // view if message was empty.
        if (!TextUtils.isEmpty(spannableMessage)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(spannableMessage);
        }

        messageView.setGravity(gravity);

        // The 6 dp top gap separates the message from the title. It checks message, not
        // spannableMessage.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            messageView.setPadding(0, DisplayUtil.dp2px(6.0F), 0, 0);
        }

        if (inputMode) {
            inputField.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(hint)) {
                inputField.setHint(hint);
            }

            if (!TextUtils.isEmpty(inputText)) {
                inputField.setText(inputText);
                // Moves the cursor to the end of the prefilled text.
                inputField.setSelection(inputText.length());
            }

            focusAndShowKeyboard(inputField);
        } else {
            // Focus is cleared before hiding, so the hidden field holds no focus.
            inputField.clearFocus();
            inputField.setVisibility(View.GONE);
        }

        // Neutral text on its own shows the single-button row and hides the pair.
        if (!TextUtils.isEmpty(neutralText)) {
            neutralHolder.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
            buttonHolder.setVisibility(View.GONE);
        } else {
            neutralHolder.setVisibility(View.GONE);
        }

        // The pair needs both texts. When both are set, it hides the neutral row even if
        // neutralText was given. For example, positive "OK" with no negative and no neutral text
        // hides both rows, leaving no buttons.
        if (TextUtils.isEmpty(negativeText) || TextUtils.isEmpty(positiveText)) {
            buttonHolder.setVisibility(View.GONE);
        } else {
            buttonHolder.setVisibility(View.VISIBLE);
            neutralHolder.setVisibility(View.GONE);

            positiveButton.setText(positiveText);
            negativeButton.setText(negativeText);
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_theme;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        if (windowParams == null) {
            return DialogConfig.createDefault();
        } else {
            return windowParams;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's cancelable defaults to false and create() always copies it. Built dialogs
        // therefore can't be cancelled unless the builder's setCancelable(true) is called.
        setCancelable(cancelable);
    }

    public static class ThemeDialogBuilder {

        /**
         * Builder default: center gravity for the message text.
         */
        public int gravity = Gravity.CENTER;

        /**
         * Starts as createDefault, so getWindowConfig falls back only if null is passed to
         * setWindowParams.
         */
        public DialogConfig windowParams = DialogConfig.createDefault();

        private boolean cancelable;
        private boolean inputMode;

        private int iconRes;
        /**
         * Colors are read from resources through the application context when the builder is
         * constructed, so MyApp must already hold its context at that point.
         */
        private int negativeColor = MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second);
        private int positiveColor = MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.theme_blue);
        private int neutralColor = MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.theme_blue);

        private CharSequence title;
        private CharSequence message;
        private SpannableString spannableMessage;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private CharSequence hint;
        private CharSequence inputText;

        private ThemeDialogClickListener positiveCallback;
        private ThemeDialogClickListener negativeCallback;
        private ThemeDialogClickListener neutralCallback;
        private ThemeDialogInputListener inputCallback;

        public ThemeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ThemeDialogBuilder setWindowParams(DialogConfig dialogConfig) {
            this.windowParams = dialogConfig;
            return this;
        }

        public ThemeDialogBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public ThemeDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ThemeDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ThemeDialogBuilder setSpannableMessage(SpannableString message) {
            this.spannableMessage = message;
            return this;
        }

        public ThemeDialogBuilder setPositiveButton(CharSequence positiveText, ThemeDialogClickListener callback) {
            this.positiveText = positiveText;
            this.positiveCallback = callback;
            return this;
        }

        public ThemeDialogBuilder setNegativeButton(CharSequence negativeText, ThemeDialogClickListener callback) {
            this.negativeText = negativeText;
            this.negativeCallback = callback;
            return this;
        }

        public ThemeDialogBuilder setNeutralButton(CharSequence neutralText, ThemeDialogClickListener callback) {
            this.neutralText = neutralText;
            this.neutralCallback = callback;
            return this;
        }

        /**
         * Returns a new dialog that isn't shown yet; each call creates a separate instance.
         */
        public ThemeDialog build() {
            return create(this);
        }

        public ThemeDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }

    /**
     * Only stores the flag; onCreate later passes it to setCancelable.
     */
    protected void setCancel(boolean allowCancel) {
        this.cancelable = allowCancel;
    }

    protected void setTitle(CharSequence title) {
        this.title = title;
    }

    protected void setMessage(CharSequence message) {
        this.message = message;
    }

    protected void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    protected void setNegativeButton(CharSequence negativeText, ThemeDialogClickListener callback) {
        this.negativeText = negativeText;
        this.negativeCallback = callback;
    }

    protected void setPositiveButton(CharSequence positiveText, ThemeDialogClickListener callback) {
        this.positiveText = positiveText;
        this.positiveCallback = callback;
    }

    private void setNeutralButton(CharSequence neutralText, ThemeDialogClickListener callback) {
        this.neutralText = neutralText;
        this.neutralCallback = callback;
    }

    private void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private void setWindowParams(DialogConfig windowParams) {
        this.windowParams = windowParams;
    }

    private void setNegativeColor(int color) {
        this.negativeColor = color;
    }

    private void setNeutralColor(int color) {
        this.neutralColor = color;
    }

    private void setPositiveColor(int color) {
        this.positiveColor = color;
    }

    private void setInputCallback(ThemeDialogInputListener callback) {
        this.inputCallback = callback;
    }

    private void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
    }

    private void setHint(CharSequence hint) {
        this.hint = hint;
    }

    private void setInputText(CharSequence inputText) {
        this.inputText = inputText;
    }

    public interface ThemeDialogClickListener {

        void onClick();
    }

    public interface ThemeDialogInputListener {

        void onInput(String inputText);
    }

    /**
     * Copies every builder field onto a fresh dialog, including colors, gravity, window config and
     * callbacks. The dialog holds its own references afterwards, and nothing is shown until the
     * caller shows it.
     */
    public static ThemeDialog create(ThemeDialogBuilder builder) {
        ThemeDialog dialog = new ThemeDialog();
        dialog.setIconRes(builder.iconRes);
        dialog.setCancel(builder.cancelable);
        dialog.setPositiveButton(builder.positiveText, builder.positiveCallback);
        dialog.setNegativeButton(builder.negativeText, builder.negativeCallback);
        dialog.setNeutralButton(builder.neutralText, builder.neutralCallback);
        dialog.setTitle(builder.title);
        dialog.setMessage(builder.message);
        dialog.setSpannableMessage(builder.spannableMessage);
        dialog.setInputMode(builder.inputMode);
        dialog.setHint(builder.hint);
        dialog.setInputText(builder.inputText);
        dialog.setNegativeColor(builder.negativeColor);
        dialog.setPositiveColor(builder.positiveColor);
        dialog.setNeutralColor(builder.neutralColor);
        dialog.setGravity(builder.gravity);
        dialog.setWindowParams(builder.windowParams);
        dialog.setInputCallback(builder.inputCallback);
        return dialog;
    }

    public void setSpannableMessage(SpannableString spannableMessage) {
        this.spannableMessage = spannableMessage;
    }
}
