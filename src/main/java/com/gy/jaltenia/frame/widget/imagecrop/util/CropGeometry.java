/*
 * Static helpers for axis-aligned rectangles: corner arrays that a Matrix can map, the bounding
 * box of mapped points, and a centred rectangle of a given ratio.
 */
package com.gy.jaltenia.frame.widget.imagecrop.util;

import android.graphics.RectF;

/**
 * 裁剪用到的矩形计算
 */
public class CropGeometry {

    private CropGeometry() {
    }

    /**
     * 矩形四个角的坐标，依次为左上、右上、右下、左下：{x0, y0, x1, y1, x2, y2, x3, y3}
     */
    public static float[] getCorners(RectF rect) {
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
        };
    }

    /**
     * 包住这些点（x, y 成对）的最小矩形
     */
    public static RectF getBounds(float[] points) {
        // Starts inverted so the first point sets all four edges. An empty array returns this
        // inverted rect unchanged, and an odd trailing value is skipped.
        RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i + 1 < points.length; i += 2) {
            rect.left = Math.min(rect.left, points[i]);
            rect.top = Math.min(rect.top, points[i + 1]);
            rect.right = Math.max(rect.right, points[i]);
            rect.bottom = Math.max(rect.bottom, points[i + 1]);
        }
        return rect;
    }

    /**
     * 在 bounds 里居中放下的、宽高比为 ratio 的最大矩形
     */
    public static RectF fitRatio(RectF bounds, float ratio) {
        // Tries full width first. Example: bounds 400x300 with ratio 1 give height 400, which is
        // too tall, so height becomes 300 and width 300, centred.
        float width = bounds.width();
        float height = width / ratio;
        if (height > bounds.height()) {
            height = bounds.height();
            width = height * ratio;
        }
        float left = bounds.centerX() - width / 2;
        float top = bounds.centerY() - height / 2;
        return new RectF(left, top, left + width, top + height);
    }
}
