/*
 * Base for the app's dialog fragments: a subclass supplies a layout id and a DialogConfig, and
 * this class applies both. onCreate reads the config, falling back to a blank one, and sets the
 * style and cancelability. onCreateView inflates the layout, then sizes, places and dims the
 * window from the config. onViewCreated calls initView, initData and initEvents in that order, so
 * data setup can use the views and events can use the data.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltenia.library.utils.LogUtils;

public abstract class BaseDialog extends DialogFragment {
    protected View contentView;
    protected DialogConfig windowConfig = null;
    private BaseDialog.DismissListener dismissListener = null;

    public void setDismissListener(BaseDialog.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so the window setup in onCreateView uses this same config.
        this.windowConfig = this.getWindowConfig();
        if(this.windowConfig == null) {
            this.windowConfig = DialogConfig.createBlank();
        }

        // STYLE_NO_FRAME: the layout draws the whole dialog.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, this.windowConfig.getStyle());
        this.setCancelable(this.windowConfig.isCancelable());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = this.getDialog().getWindow();
        // The content frame is passed only for layout params; false leaves the view unattached
        // because DialogFragment adds the returned view itself.
        this.contentView = LayoutInflater.from(this.getActivity()).inflate(this.injectLayoutDependency(), (ViewGroup)window.findViewById(android.R.id.content), false);
        window.setLayout(this.windowConfig.getWidth(), this.windowConfig.getHeight());
        // A transparent window background lets the layout's own shape show at the edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(this.windowConfig.getAnimation());
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = this.windowConfig.getDimAmount();
        attributes.alpha = this.windowConfig.getWidthRatio();
        attributes.gravity = this.windowConfig.getGravity();
        attributes.x = this.windowConfig.getOffsetX();
        attributes.y = this.windowConfig.getOffsetY();
        window.setAttributes(attributes);
        return this.contentView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the view is destroyed, not only after a dismiss from the dialog's own
        // buttons.
        if(this.dismissListener != null) {
            this.dismissListener.dismiss();
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView();
        this.initData();
        this.initEvents();
    }

    protected abstract int injectLayoutDependency();

    protected abstract DialogConfig getWindowConfig();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Showing through a destroyed manager would fail, so the call returns quietly.
            if(manager.isDestroyed()) {
                return;
            }
            // Queues removal of this fragment before showing it again with the given tag.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("BaseDialog", "dialog 异常");
        }

    }

    public interface DismissListener {
        void dismiss();
    }
}
