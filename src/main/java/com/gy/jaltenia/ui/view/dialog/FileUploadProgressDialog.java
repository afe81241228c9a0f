/*
 * Shows a dialog the user cannot cancel while a file upload runs. It first shows a start message,
 * then a percentage on each updateProgress call, and a completion message once progress hits 100.
 * The progress view starts animating in initEvents and is stopped in onDestroyView. completed
 * latches, so after 100 the completion text stays even if lower values arrive later.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.upload.UploadProgressView;

public class FileUploadProgressDialog extends BaseDialog {
    private UploadProgressView progressView;
    private TextView infoView;
    private RelativeLayout percentHolder;
    private TextView percentView;

    private boolean completed = false;

    @Override
    protected void initData() {
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(R.string.contract_image_upload_start);
        percentHolder.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        progressView.start();
    }

    @Override
    protected void initView() {
        progressView = contentView.findViewById(R.id.progress);
        infoView = contentView.findViewById(R.id.info);
        percentHolder = contentView.findViewById(R.id.percent_holder);
        percentView = contentView.findViewById(com.jaltenia.library.R.id.percent);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_upload_progress_dialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithCancelable(false);
    }

    /**
     * Example: 40 hides the message and shows "40" in the percent area. 100 sets completed and
     * shows the completion text. Any later value still moves progressView but keeps that text.
     */
    public void updateProgress(int progress) {
        progressView.setProgress(progress);
        if (progress == 100) {
            completed = true;
        }
        if (completed) {
            percentHolder.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(R.string.contract_image_upload_complete);
        } else {
            infoView.setVisibility(View.GONE);
            percentHolder.setVisibility(View.VISIBLE);
            percentView.setText("" + progress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the progress view's animation once the dialog's view is destroyed.
        progressView.stop();
    }
}
