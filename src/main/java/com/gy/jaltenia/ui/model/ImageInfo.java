/*
 * Writes its four public strings into a Parcel and rebuilds them from one, so the object can
 * travel between components.
 */
package com.gy.jaltenia.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the phone's gallery, handed between the image screens in an Intent.
 */
public class ImageInfo implements Parcelable {
    public String id;
    public String path;
    public String name;
    public String description;

    public ImageInfo() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them (id, path, name, description);
     * changing one order without the other would swap fields.
     */
    protected ImageInfo(Parcel in) {
        id = in.readString();
        path = in.readString();
        name = in.readString();
        description = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays when it reads them back from a
     * Parcel.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(description);
    }
}
