/*
 * Custom View that hands all painting and animation to an UploadProgressRenderer created in its
 * constructor. onSizeChanged passes the view size to the renderer's geometry, and draw paints the
 * renderer's layer over the normal view content. start, stop and setProgress forward caller
 * commands; setProgress maps a percentage onto the renderer's five speed levels and asks it to
 * finish at exactly 100.
 */
package com.gy.jaltenia.ui.view.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.util.LogUtils2;

public class UploadProgressView extends View {

    private UploadProgressRenderer renderer;

    public UploadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createRenderer();
    }

    private void createRenderer() {
        renderer = new UploadProgressRenderer(this);
    }

    //启动动画
    public void start() {
        renderer.start();
    }

    //停止动画
    public void stop() {
        renderer.stop();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the indicator paints over the background.
        super.draw(canvas);
        renderer.drawByState(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the current view size, which matches w and h here, to place every point of the
        // renderer.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        renderer.updateGeometry(viewWidth, viewHeight);
    }

    public void setProgress(int progress) {
        // Each band of 20 picks a speed level. A value of 0 or below also falls through to the
        // last branch and picks level 5.
        if (progress > 0 && progress <= 20) {
            renderer.setSpeedLevel(1);
        } else if (progress > 20 && progress <= 40) {
            renderer.setSpeedLevel(2);
        } else if (progress > 40 && progress <= 60) {
            renderer.setSpeedLevel(3);
        } else if (progress > 60 && progress <= 80) {
            renderer.setSpeedLevel(4);
        } else {
            renderer.setSpeedLevel(5);
            // Only exactly 100 asks the renderer to finish. For example, 95 only sets level 5.
            if (progress == 100) {
                LogUtils2.logWarnTagged("xiaoming", "stop");
                renderer.finish();
            }
        }
    }

}
