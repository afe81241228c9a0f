/*
 * Shows the authorization step screen, looks up its status views and section layouts, and passes
 * taps on the confirm button to the ConfirmListener given to newInstance. The listener lives only
 * in a field, so a fragment re-created by the system through its no-argument constructor has none,
 * and the null check turns confirm into a no-op.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gy.jaltenia.R;
import com.gy.jaltenia.ui.view.CircleStatusView;

/**
 * 授权步骤Fragment
 */

public class AuthorizationStepFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout contentLayout; // 整体布局
    private LinearLayout baseLayout; // 基本信息布局
    private LinearLayout corporationLayout; // 企业信息布局
    private CircleStatusView baseStatusView; // 基本信息状态
    private CircleStatusView fileStatusView; // 资料信息状态
    private CircleStatusView accountStatusView; // 账户信息状态


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_authorization_step, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化控件
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        baseLayout = (LinearLayout) view.findViewById(R.id.ll_base);
        baseStatusView = (CircleStatusView) view.findViewById(R.id.circle_status_view_base);
        corporationLayout = (LinearLayout) view.findViewById(R.id.ll_corporation);
        fileStatusView = (CircleStatusView) view.findViewById(R.id.circle_status_view_file);
        accountStatusView = (CircleStatusView) view.findViewById(R.id.circle_status_view_account);
        // The button is only needed for its click, so it is not kept in a field.
        view.findViewById(R.id.btn_confirm).setOnClickListener(this); // 确认按钮
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this handler, so it is the only case.
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
    }

    // 确认按钮监听器
    private ConfirmListener confirmListener;

    /**
     * Factory that stores the listener directly on the new instance instead of in the arguments
     * bundle.
     */
    public static AuthorizationStepFragment newInstance(ConfirmListener listener) {
        AuthorizationStepFragment fragment = new AuthorizationStepFragment();
        fragment.confirmListener = listener;
        return fragment;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
