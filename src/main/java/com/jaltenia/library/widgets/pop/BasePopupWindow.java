/*
 * Base for popup windows that inflate a layout supplied by a subclass, size and style it from a
 * PopWindowConfig, and dim the host Activity window while shown. The constructor fixes the call
 * order: the subclass's initPopWindowConfig runs first, then init inflates bindLayout() and
 * applies the config, then initView receives the inflated view. The show and dismiss overrides
 * share the Activity window's LayoutParams in params, changing its alpha and writing it back, so
 * the context passed in must be an Activity.
 */
package com.jaltenia.library.widgets.pop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 创建PopWindow的基类
 *
 * @param <T> 数据的格式
 */
public abstract class BasePopupWindow<T> extends PopupWindow implements View.OnClickListener {
    public PopWindowConfig popWindowConfig = null;
    /**
     * Attributes of the host Activity window, read in the constructor and rewritten by the show
     * and dismiss overrides.
     */
    public WindowManager.LayoutParams params;

    public T mData;
    public Context mContext;
    public View mMenuView;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, T data) {
        super(context);
        mContext = context;

        // A null argument leaves mData unset rather than overwriting it.
        if (data != null) {
            mData = data;
        }

        if (params == null) {
            params = ((Activity) mContext).getWindow().getAttributes();
        }

        // Must come before init, which reads width, height, focusable, animation and background
        // from this config; because this runs inside the super constructor, subclass field
        // initializers have not run yet when these abstract methods are called.
        popWindowConfig = initPopWindowConfig();
        init(context);
        // mMenuView is assigned by init, so initView receives the freshly inflated root.
        initView(mMenuView);

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Restores full opacity on the Activity window that the show overrides dimmed to 0.7.
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * Dismisses the popwindow when a touch is released above the given view.
     *
     * @param view
     */
    public void dismissWindow(final View view) {
        // The listener returns true, so the content consumes every touch; only an ACTION_UP whose
        // raw screen Y lies above the top of view dismisses, e.g. with the view's top at 400, a
        // release at 350 dismisses and one at 450 does not.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int height = location[1];
                // getRawY and height are both relative to the screen.
                int y = (int) event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    protected abstract PopWindowConfig initPopWindowConfig();

    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so size comes only from the setWidth and setHeight calls below.
        mMenuView = inflater.inflate(bindLayout(), null);

        setContentView(mMenuView);

        setWidth(popWindowConfig.width);
        setHeight(popWindowConfig.height);
        setFocusable(popWindowConfig.focusable);

        // The -1 sentinel leaves PopupWindow's own animation style in place.
        if (popWindowConfig.animationStyle != PopWindowConfig.ANIMATION_STYLE_DEFAULT) {
            setAnimationStyle(popWindowConfig.animationStyle);
        }

        setBackgroundDrawable(popWindowConfig.background);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * @param anchor
     * @param xoff      x偏移
     * @param yoff      y偏移
     * @param gravity
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        // Unlike the other show overrides, this one keeps the Activity window fully opaque and
        // also copies gravity into its attributes.
        params.alpha = 1f;
        params.gravity = gravity;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    protected abstract void initView(View view);

    protected abstract int bindLayout();

    @Override
    public void onClick(View v) {
        //TODO 实现类中直接扩展点击事件
    }
}
