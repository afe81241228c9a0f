/*
 * Base DialogFragment that turns a QYSDialogOptions object into window settings. onCreate sets a
 * frameless style and takes options from the subclass, falling back to the normal preset.
 * onCreateView inflates the subclass layout and applies the size, animation, dim, alpha, gravity
 * and offset to the dialog window. onViewCreated then runs initView, initData and initEvents in
 * that order. A dismiss listener is told when the view is destroyed, and show swallows
 * IllegalStateException.
 */
package com.lorsalia.sdk.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.wedgit.dialog.QYSDialogOptions;

public abstract class BaseDialog extends DialogFragment {
    private final String TAG = "BaseDialog";

    protected View mContentView;

    protected QYSDialogOptions options = null;

    private OnDismissListener mDismissListener = null;

    public interface OnDismissListener{
        public void onDismiss();
    }

    public BaseDialog() {

    }

    public boolean isShowing(){
        boolean result = false;
        // Returns false before the Dialog has been created or after it is gone, instead of
        // throwing.
        if (getDialog() != null && getDialog().isShowing()) {
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置对话框样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BaseDialog);

        options = initDialogOptions();
        // A subclass may return null; this fallback means onCreateView can read options without a
        // null check.
        if (options == null) {
            options = QYSDialogOptions.normalDialogOptions();
        }
    }

    protected abstract QYSDialogOptions initDialogOptions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        // 加载布局
        mContentView = inflater.inflate(injectLayoutDependency(), null);
        window.setLayout(options.getWidth(), options.getHeight());

        //设置dialog背景颜色
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置窗口的动画效果，这里有一些默认好的动画效果
        window.setWindowAnimations(options.getShowAnim());
        // WindowManager.LayoutParams 这里需要加强理解和用法
        WindowManager.LayoutParams params = window.getAttributes();
        // 这个属性是设置window窗口之外的windows背景的透明度，调节这个属性值可以将window之外的windows背景调淡或调深的效果
        // dimAmount取值在0-1，如果是1的话，表示window之外的windows背景完全变黑，如果为0的话，表示window之外的windows背静完全透明，在这里可以对该属性进行调节
        params.dimAmount = options.getWindowAlpha();
        // 该属性代表dialog界面的透明度，取值为0～1，值越小界面越透明
        params.alpha = options.getDialogAlpha();
        // 属性表示dialog在窗口中的位置
        params.gravity = options.getGravity();
        // With gravity set, x and y are offsets from the edge that gravity points at, not absolute
        // screen coordinates.
        params.x=options.getMoveXBy();
        params.y=options.getMoveYby();
        window.setAttributes(params);

        return mContentView;
    }

    protected abstract int injectLayoutDependency();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires from onDestroyView, so the listener runs whenever this fragment's view is torn
        // down, not only when the user dismisses the dialog.
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point mContentView and options are set; views are initialised first so that
        // initData and initEvents can use them.
        initView();
        initData();
        initEvents();
    }

    protected void initView() {}

    protected void initData() {}

    protected void initEvents() {}

    public void setOnDismissListener(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    //当Activity执行onSaveInstanceState之后，不允许dialog用commit提交
    //当在dialog消失后，又弹出dialog，可能会出现这个问题，比如说在应用处于切换到后台再回来弹出dialog
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // The dialog is then not shown, and the caller gets no signal besides this log;
            // isShowing keeps returning false.
            android.util.Log.e(TAG, "Activity已销毁，DialogFragment加载失败！");
        }
    }
}
