/*
 * A centred, single-line text tab whose colour is set by the navigator's select and deselect
 * calls.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text tab in one colour when selected and another otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Both colours stay 0, which is a fully transparent colour int, until they are set. A new
     * value shows only on the next select or deselect call.
     */
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
