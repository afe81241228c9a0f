/*
 * Receives either the saved crop's Uri, offset and pixel size, or the exception that stopped the
 * crop.
 */
package com.gy.jaltenia.frame.widget.imagecrop.callback;

import android.net.Uri;

/**
 * 裁剪结果回调：结果图片地址、裁剪区域在原图中的左上角和结果宽高
 */
public interface CropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable throwable);
}
