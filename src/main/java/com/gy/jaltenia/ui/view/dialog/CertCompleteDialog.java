/*
 * Shows a completion card with a file name, a seal name and a formatted count, closed by a confirm
 * button. newInstance packs the three values into the arguments. initView looks up the views, and
 * initData fills them from the arguments. The window is centred and sized relative to the screen.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

public class CertCompleteDialog extends BaseDialog {

    private TextView fileNameView;
    private TextView sealNameView;
    private TextView signCountView;
    private LinearLayout fileHolder;

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Bundle.getInt gives 0 when the key is missing.
            int signCount = getArguments().getInt("signCount");
            String fileName = getArguments().getString("fileName");
            String sealName = getArguments().getString("sealName");
            // An empty or null file name hides the whole file row instead of showing a blank one.
            if (TextUtils.isEmpty(fileName)) {
                fileHolder.setVisibility(View.GONE);
            } else {
                fileNameView.setText(fileName);
            }
            sealNameView.setText(sealName);
            signCountView.setText(String.format(getString(R.string.cert_signed_count_complete), signCount));
        }
    }

    @Override
    protected void initView() {
        // These lookups must happen before initData, which writes into these fields.
        fileNameView = contentView.findViewById(R.id.dialog_complete_fileName);
        sealNameView = contentView.findViewById(R.id.dialog_complete_sealName);
        signCountView = contentView.findViewById(R.id.dialog_complete_signcount);
        fileHolder = contentView.findViewById(R.id.ll_file_holder);
        TextView confirmView = contentView.findViewById(R.id.dialog_complete_comfirm);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.cert_complete_dialog;
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Width is the screen width minus 80dp, and height is 60% of the screen height. On a
        // 1080x2000 px screen at 3x density that gives 1080 - 240 = 840 px by 1200 px.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.getScreenWidth(MyApp.getAppContext()) - DisplayUtil.dp2px(80.0F), (int) ((float) DeviceConstants.getScreenHeight() * 0.6f))
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .build();
    }

    public static CertCompleteDialog newInstance(int signCount, String fileName, String sealName) {
        CertCompleteDialog dialog = new CertCompleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("signCount", signCount);
        bundle.putString("fileName", fileName);
        bundle.putString("sealName", sealName);
        dialog.setArguments(bundle);
        return dialog;
    }

}
