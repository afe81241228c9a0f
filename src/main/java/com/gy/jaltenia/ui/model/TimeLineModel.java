/*
 * Holds the display data for one entry on a timeline: title, info text, a styled title, a status,
 * a number, a circle-view type and a confirm type. Only getters and toString are defined, so each
 * field keeps its initial value.
 */
package com.gy.jaltenia.ui.model;

import android.text.SpannableString;

import com.gy.jaltenia.ui.model.type.ConfirmType;
import com.gy.jaltenia.ui.view.NumCircleView;

/**
 * 时间轴Model
 */
public class TimeLineModel {
    private CharSequence title;
    private CharSequence info;
    private SpannableString spannableTitle;
    /**
     * Starts at -1 rather than 0, which marks a status that has not been set.
     */
    private int status = -1;
    private String num;
    private NumCircleView.Type type;
    /**
     * Deprecated. It is read only in toString.
     */
    @Deprecated
    private int image;
    private ConfirmType confirmType;

    public ConfirmType getConfirmType() {
        return confirmType;
    }

    public CharSequence getInfo() {
        return info;
    }

    public String getNum() {
        return num;
    }

    public SpannableString getSpannableTitle() {
        return spannableTitle;
    }

    public int getStatus() {
        return status;
    }

    public CharSequence getTitle() {
        return title;
    }

    public NumCircleView.Type getType() {
        return type;
    }

    /**
     * The styled spannableTitle is left out of this string, while the plain title is included.
     */
    @Override
    public String toString() {
        return "TimeLineModel{" +
                "title=" + title +
                ", info=" + info +
                ", status=" + status +
                ", num='" + num + '\'' +
                ", type=" + type +
                ", image=" + image +
                ", confirmType=" + confirmType +
                '}';
    }
}
