/*
 * Contract for item views that take a zoom factor and report their position, scaled size and
 * placement.
 */
package com.gy.jaltenia.ui.view.scale;

import android.graphics.Rect;

public interface ScaleItem {
    public int getPosition();
    public Rect getLocation();
    public void setScale(float scale);
    public void setLocation(Rect location);

    int getScaledWidth();

    int getScaledHeight();
}
