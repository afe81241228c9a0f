/*
 * Inflates the progress layout and shows upload state as a bar plus a colored status line.
 * setProgress maps one integer to text, color, icon and bar drawable. 0–99 means uploading, 100
 * finished with a success icon, -1 a failure message, and any other value an unknown-error
 * message. Every value outside 0–99 uses the finished drawable and color.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * 功能：进度视图
 */

public class ProgressView extends FrameLayout{
    private static String colorUploading = "#00a0e9";
    private static String colorFinished = "#2bb353";
    private Context context;
    private ProgressBar progressBar;
    private TextView textView;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.progress, this);
        this.context = context;
        progressBar = (ProgressBar) findViewById(R.id.up_progress_horizontal);
        textView = (TextView) findViewById(R.id.up_tv);
    }

    /**
     * 0–99 picks the uploading drawable and everything else the finished one. Context.getDrawable
     * exists only from API 21, so older devices go through Resources.
     */
    private Drawable getProgressDrawable(int progress) {
        Drawable ringShape;
        if (progress < 100 && progress >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ringShape = context.getDrawable(R.drawable.progressbar_uploading);
            } else {
                ringShape = context.getResources().getDrawable(R.drawable.progressbar_uploading);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ringShape = context.getDrawable(R.drawable.progressbar_uploadfinished);
            } else {
                ringShape = context.getResources().getDrawable(R.drawable.progressbar_uploadfinished);
            }
        }
        return ringShape;
    }

    private int getProgressColor(int progress) {
        int progressColor;
        if (progress < 100 && progress >= 0) {
            progressColor = Color.parseColor(colorUploading);
        } else {
            progressColor = Color.parseColor(colorFinished);
        }
        return progressColor;
    }

    private String getProgressText(int progress){
        String progressText;
        if (progress < 100 && progress >= 0) {
            // For example, 42 becomes the upload text followed by "42%".
            progressText = String.format("已上传%s", progress + "%");
        } else if (progress == 100) {
            progressText = context.getString(R.string.upload_completed);
        }  else if (progress == -1) {
            progressText = "上传失败";
        } else {
            progressText = "未知错误";
        }
        return progressText;

    }

    //更新文字
    private void updateText(int progress){
        String progressText = getProgressText(progress);
        int progressColor = getProgressColor(progress);
        // Only exactly 100 shows the success icon. Any other value clears the left drawable.
        if (progress == 100) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_success);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setCompoundDrawablePadding(5);
        }
        textView.setText(progressText);
        textView.setTextColor(progressColor);
    }

    //更新进度
    private void setElectircProgress(int progress){
        Drawable ringShape = getProgressDrawable(progress);
        // A fresh drawable is set before the value, so the bar's look follows the uploading or
        // finished state.
        progressBar.setProgressDrawable(ringShape);
        progressBar.setProgress(progress);
    }

    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress){
        updateText(progress);
        setElectircProgress(progress);
    }
}
