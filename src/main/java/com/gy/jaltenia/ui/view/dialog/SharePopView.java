/*
 * A share sheet with two share actions and a cancel button. Each share tap notifies the
 * ShareActionListener, if one is set, and then closes the sheet. initView finds the views and uses
 * the hideWechatCircle flag to show or hide the layout that holds the second share action.
 * initEvents routes all three buttons to onClick.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class SharePopView extends BaseDialog implements View.OnClickListener {

    private ImageView wechatShareButton;
    private ImageView wechatCircleButton;
    private TextView cancelButton;
    private LinearLayout wechatCircleLayout;

    /**
     * Read once, in initView. Only newInstanceHidingCircle sets it, at construction, so it is in
     * place before the views are set up.
     */
    private boolean hideWechatCircle;

    private ShareActionListener listener;

    public static SharePopView newInstance() {
        return new SharePopView();
    }

    public static SharePopView newInstanceHidingCircle(boolean hide) {
        SharePopView sharePop = new SharePopView();
        sharePop.hideWechatCircle = hide;
        return sharePop;
    }

    @Override
    protected void initEvents() {
        wechatShareButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        wechatShareButton = (ImageView)contentView.findViewById(R.id.weixin_share_pop);
        wechatCircleButton = (ImageView)contentView.findViewById(R.id.weixin_circle_share_pop);
        wechatCircleLayout = (LinearLayout)contentView.findViewById(R.id.ll_wechat_circle);
        // GONE removes the whole layout around the circle share button from the sheet, not just
        // the icon.
        wechatCircleLayout.setVisibility(hideWechatCircle ? View.GONE : View.VISIBLE);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel_share_pop);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_share_pop;
    }

    @Override
    public void onClick(View view) {
        // Both share taps dismiss the sheet even when no listener is registered; cancel only
        // dismisses.
        switch (view.getId()) {
            case R.id.weixin_share_pop:
                if (listener != null) {
                    listener.onWechatShare();
                }
                dismiss();
                break;
            case R.id.weixin_circle_share_pop:
                if (listener != null) {
                    listener.onWechatCircleShare();
                }
                dismiss();
                break;
            case R.id.cancel_share_pop:
                dismiss();
                break;
        }
    }

    public interface ShareActionListener {
        void onWechatShare();
        void onWechatCircleShare();
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }
}
