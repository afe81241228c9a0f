/*
 * Guide dialog that shows a fingerprint hint when the code passed to newInstance is empty, and
 * that code otherwise. onViewCreated picks the matching raw resource and subtitle text. showIcon
 * then loads that resource through Fresco as an auto-playing animation. Both the positive and
 * close buttons only dismiss.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;

public class SealUsageGuildDialog extends BaseDialog {


    private SimpleDraweeView iconView;
    private String code;
    private int iconRes;
    
    public static SealUsageGuildDialog newInstance(String code) {
        SealUsageGuildDialog dialog = new SealUsageGuildDialog();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA", code);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Wraps the raw resource id in a URI with the res scheme for Fresco to load.
     * setAutoPlayAnimations makes an animated image start playing once it has loaded.
     */
    private void showIcon(int raw) {
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(raw)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        iconView.setController(controller);
    }

    private void onPositiveClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_seal_usage_guild;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments code stays null, which TextUtils.isEmpty treats the same as an empty
        // string, so the fingerprint variant is shown.
        if (getArguments() != null) {
            code = getArguments().getString("INTENT_EXTRA");
        }
        LinearLayout codeHolder = view.findViewById(R.id.ll_code_holder);
        TextView codeText = view.findViewById(R.id.tv_code);
        TextView tipsText = view.findViewById(R.id.tv_tips);
        TextView subtitleText = view.findViewById(R.id.tv_subtitle);
        iconView = view.findViewById(R.id.simpledrawee_view);
        // Only one of the tips text and the code holder is made visible here; the other keeps the
        // visibility set in the layout.
        if (TextUtils.isEmpty(code)) {
            tipsText.setVisibility(View.VISIBLE);
            iconRes = R.raw.finger;
            subtitleText.setText(getContext().getString(R.string.seal_usage_guild_subtitle));
        } else {
            codeHolder.setVisibility(View.VISIBLE);
            codeText.setText(code);
            iconRes = R.raw.use_code;
            subtitleText.setText(getContext().getString(R.string.seal_usage_guild_desc));
        }

        showIcon(iconRes);
        view.findViewById(R.id.tv_positive).setOnClickListener(this::onPositiveClick);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }
}
