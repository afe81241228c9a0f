/*
 * Builds a centered alert dialog with an optional header icon, a title, a message, and either one
 * bottom button or a cancel/confirm pair. The static factories pack the title, message, icon and
 * mode flags into the fragment arguments, and initData unpacks them each time it runs. Button
 * texts, callbacks and the window config live only in fields set by chained setters. initView
 * looks up the child views, initData applies arguments and texts to them, and initEvents wires the
 * clicks so that each button runs its ClickCallback with an empty string and then dismisses.
 */
package com.gy.jaltenia.frame.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.ui.view.IconFontView;

/**
 * 通用对话弹框
 * 头部图片、title、message，弹框支持两按钮、一按钮
 */
public class CommonAlertDialogWithPic extends BaseDialog {

    private String iconFontRes;
    /**
     * -1 is the no-drawable sentinel used by newInstance and initData; any other value is treated
     * as a drawable resource id.
     */
    private int iconRes = -1;
    /**
     * Empty strings mean the button labels from the layout are kept, since applyButtonTexts writes
     * only non-empty text.
     */
    private String cancelText = "", confirmText = "";

    private RelativeLayout iconLayout;
    private IconFontView iconFontView;
    private ImageView iconImage;

    private LinearLayout titleLayout;
    private RelativeLayout titleRow;
    private TextView titleView;

    private TextView messageView;

    private LinearLayout singleBottomLayout;
    private TextView singleButtonView;

    private RelativeLayout doubleButtonLayout;
    private TextView cancelView;
    private TextView confirmView;

    private String title, message;

    /**
     * Filled from the arguments in initData; singleMode defaults to true when its key is missing.
     */
    private boolean singleMode, showIcon;
    private DialogConfig customWindowConfig;
    /**
     * For the single bottom button, singleCallback takes precedence over confirmCallback.
     */
    private ClickCallback singleCallback;
    private ClickCallback cancelCallback;
    private ClickCallback confirmCallback;

    /**
     * An empty title or message is not stored, so initData reads null for it and hides the
     * matching view. A drawable id other than -1 wins over the icon-font text, and only one of the
     * two icon keys is written. Both flags are always written, so the default in initData applies
     * only to bundles built elsewhere.
     */
    private static CommonAlertDialogWithPic newInstance(boolean singleMode, boolean showIcon, int iconRes, String iconFontRes, String title, String message) {
        CommonAlertDialogWithPic dialog = new CommonAlertDialogWithPic();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title))
            bundle.putString("title", title);
        if (!TextUtils.isEmpty(message))
            bundle.putString("message", message);
        if (iconRes != -1)
            bundle.putInt("iconRes", iconRes);
        else if (!TextUtils.isEmpty(iconFontRes))
            bundle.putString("iconFontRes", iconFontRes);

        bundle.putBoolean("isShowIcon", showIcon);
        bundle.putBoolean("isSingle", singleMode);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Passes -1 and an empty icon-font string, so no icon key is stored; with showIcon true the
     * icon area is shown, but initData sets neither of its child views.
     */
    public static CommonAlertDialogWithPic createWithIcon(boolean singleMode, boolean showIcon, String title, String message) {
        return newInstance(singleMode, showIcon, -1, "", title, message);
    }

    private void applyButtonTexts() {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    private void applyMessage() {
        // A null or empty message hides the message view, and a non-empty one is written and
        // shown.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    private void applyTitle() {
        // Only the title TextView is shown or hidden; the surrounding title layout keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Same sizing as CommonAlertDialog.createWindowConfig: screen width less margin dp on each
     * side, wrap-content height, centered, with the dialog window animation.
     */
    public static DialogConfig createWindowConfig(int margin) {
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(margin * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .build();
    }

    /**
     * Texts and callbacks are only stored here; applyButtonTexts and the click listeners read them
     * later.
     */
    public CommonAlertDialogWithPic setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonAlertDialogWithPic setCancelCallback(ClickCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public CommonAlertDialogWithPic setConfirmCallback(ClickCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public CommonAlertDialogWithPic setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonAlertDialogWithPic setWindowConfig(DialogConfig windowConfig) {
        this.customWindowConfig = windowConfig;
        return this;
    }

    @Override
    protected void initData() {
        // Arguments overwrite these fields every time this runs, so the title, message and icon
        // can only be supplied through the bundle from newInstance.
        if (getArguments() != null) {
            showIcon = getArguments().getBoolean("isShowIcon");
            singleMode = getArguments().getBoolean("isSingle", true);
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            iconFontRes = getArguments().getString("iconFontRes", "");
            iconRes = getArguments().getInt("iconRes", -1);
        }
        iconLayout.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if (showIcon) {
            iconLayout.setVisibility(View.VISIBLE);
            // A drawable id wins over icon-font text. The unused child is made INVISIBLE rather
            // than GONE, so it keeps its space in the icon layout.
            if (iconRes != -1) {
                iconImage.setVisibility(View.VISIBLE);
                iconFontView.setVisibility(View.INVISIBLE);
                // Any exception from setImageResource is caught and printed, so a bad id does not
                // stop the rest of initData.
                try {
                    iconImage.setImageResource(iconRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(iconFontRes)) {
                iconImage.setVisibility(View.INVISIBLE);
                iconFontView.setVisibility(View.VISIBLE);
                iconFontView.setText(iconFontRes);
            }

        } else
            iconLayout.setVisibility(View.GONE);

        // Exactly one of the two button areas is visible: the single bottom layout in single mode,
        // the cancel/confirm pair otherwise.
        if (singleMode) {
            doubleButtonLayout.setVisibility(View.GONE);
            singleBottomLayout.setVisibility(View.VISIBLE);
        } else {
            doubleButtonLayout.setVisibility(View.VISIBLE);
            singleBottomLayout.setVisibility(View.GONE);
        }
        // Texts are applied after the section visibilities are set.
        applyTitle();
        applyMessage();
        applyButtonTexts();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The listener sits on the whole single-button layout, not on its text view. Here the
        // callback runs before dismiss, the reverse of the order in CommonAlertDialog.
        singleBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickCallback callback = singleCallback != null ? singleCallback : confirmCallback;
                if (callback != null) {
                    callback.onResult("");
                }
                dismiss();
            }
        });
        // Confirm and cancel run their callback with "" and then dismiss; with a null callback
        // they only dismiss.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null) {
                    confirmCallback.onResult("");
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onResult("");
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        // Must run before initData and initEvents, which use the views looked up here.
        iconLayout = (RelativeLayout) contentView.findViewById(R.id.rl_icon);
        iconFontView = (IconFontView) contentView.findViewById(R.id.iconfont_icon);
        iconImage = (ImageView) contentView.findViewById(R.id.iv_icon);

        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
        titleView = (TextView) contentView.findViewById(R.id.title);
        titleRow = (RelativeLayout) contentView.findViewById(R.id.rl_title);

        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        singleBottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom_single);
        singleButtonView = (TextView) contentView.findViewById(R.id.tv_bottom);

        doubleButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_double_btn);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        if (customWindowConfig == null) {
            return DialogConfig.createDefault();
        }
        return customWindowConfig;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_alert_view_witn_pic;
    }

    /**
     * This dialog's buttons always pass an empty string.
     */
    public interface ClickCallback {
        void onResult(String text);
    }
}
