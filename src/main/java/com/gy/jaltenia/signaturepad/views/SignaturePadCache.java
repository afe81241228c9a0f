/*
 * Holds one process-wide signature bitmap: put keeps an immutable ARGB_8888 copy (null empties
 * it), get returns it, and clear drops it.
 */
package com.gy.jaltenia.signaturepad.views;

import android.graphics.Bitmap;

/**
 * 保存签名板上最近一次的签名，签名板重建（如旋转屏幕）后据此恢复；关闭签名页时清除
 */
public class SignaturePadCache {

    private static Bitmap cached;

    private SignaturePadCache() {
    }

    static void put(Bitmap bitmap) {
        cached = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    static Bitmap get() {
        return cached;
    }

    public static void clear() {
        cached = null;
    }
}
