/*
 * Immutable width-to-height ratio pair that can travel in a Parcel. writeToParcel writes x then y,
 * and the private Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.gy.jaltenia.frame.widget.imagecrop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪框的宽高比选项，随 Intent 传递
 */
public class AspectRatio implements Parcelable {

    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(float aspectRatioX, float aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    private AspectRatio(Parcel in) {
        aspectRatioX = in.readFloat();
        aspectRatioY = in.readFloat();
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(aspectRatioX);
        dest.writeFloat(aspectRatioY);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, hence 0.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}
