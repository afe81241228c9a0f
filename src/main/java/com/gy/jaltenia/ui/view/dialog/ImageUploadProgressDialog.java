/*
 * Shows a dialog that cannot be cancelled, with a circular progress view and a number showing
 * upload progress on a 0 to 100 scale.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.CircleProgressView;

public class ImageUploadProgressDialog extends BaseDialog {
    private CircleProgressView progressView;
    private TextView percentText;
    private TextView infoText;

    /**
     * Keeps the latest value so that initData can show it once the views are created.
     */
    private int progress = 0;

    @Override
    protected void initData() {
        progressView.setMaxValue(100);
        progressView.setValue(progress);
        percentText.setText("" + progress);
    }

    /**
     * The percentage to show, also before the dialog's views exist.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // The views are null until initView runs, so only the stored value changes; for example,
        // setProgress(40) before showing makes initData display 40.
        if (progressView != null) {
            progressView.setValue(progress);
            percentText.setText("" + progress);
        }
    }

    @Override
    protected void initView() {
        progressView = contentView.findViewById(R.id.progress);
        percentText = contentView.findViewById(R.id.percent);
        infoText = contentView.findViewById(R.id.info);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithCancelable(false);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_upload_image_progress;
    }
}
