/*
 * Decodes a QR code from a picture on disk. decode loads a reduced bitmap and runs decodeBitmap on
 * a new thread for each call, then posts the outcome to the main thread. There the callback gets
 * either the bitmap with the decoded text or a failure.
 */
package com.gy.jaltenia.util.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.gy.jaltenia.util.ImageUtils;

/**
 * Reads the QR code in a picture file (e.g. one picked from the gallery).
 */
public class QrCodeDecoder {

    public interface ScanResultCallback {
        void onScanSuccess(Bitmap bitmap, String content);

        void onScanFailed();
    }

    /**
     * Decodes off the main thread; the callback is called on the main thread.
     */
    public static void decode(final String path, final ScanResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Passes 1024 by 1024 as the wanted size, which keeps the pixel array built in
            // decodeBitmap small. An unreadable file gives null and is reported as a failure.
            final Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, 1024, 1024);
            final String text = bitmap == null ? null : decodeBitmap(bitmap);
            main.post(() -> {
                if (text == null) {
                    callback.onScanFailed();
                } else {
                    callback.onScanSuccess(bitmap, text);
                }
            });
        }, "qrcode-decode").start();
    }

    static String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Packed ARGB pixels, one int each, row by row, as RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Without hints the reader tries every format it supports, not only QR codes.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
