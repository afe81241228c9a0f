package com.gy.jaltenia.ui.view.picker;

import android.graphics.Rect;

/**
 * A cell of a picker strip: its place in the list, its size and where it is laid out, and whether
 * it is the picked one.
 */
public interface Pickable {

    int getPosition();

    int getPickerWidth();

    int getPickerHeight();

    Rect getLocation();

    void setLocation(Rect rect);

    void setPicked(boolean picked);
}
