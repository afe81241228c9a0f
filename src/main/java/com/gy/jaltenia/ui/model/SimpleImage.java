/*
 * Describes an image by name, id, data and directory strings. It can be passed between Android
 * components as a Parcelable, or serialized with Java serialization. The parcel constructor and
 * writeToParcel must handle the four strings in the same order, or the fields will be swapped when
 * read back.
 */
package com.gy.jaltenia.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleImage implements Parcelable, Serializable {
    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public final static Parcelable.Creator<SimpleImage> CREATOR = new Creator<SimpleImage>() {
        @Override
        public SimpleImage createFromParcel(Parcel parcel) {
            return new SimpleImage(parcel);
        }

        @Override
        public SimpleImage[] newArray(int size) {
            return new SimpleImage[size];
        }
    };

    public String name;
    public String id;
    public String data;
    public String dir;

    public SimpleImage(String name, String id, String data, String dir) {
        this.name = name;
        this.id = id;
        this.data = data;
        this.dir = dir;
    }

    public SimpleImage() {
    }

    /**
     * The reads must match the write order in writeToParcel: name, id, data, dir.
     */
    public SimpleImage(Parcel parcel) {
        name = parcel.readString();
        id = parcel.readString();
        data = parcel.readString();
        dir = parcel.readString();
    }



    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeString(data);
        parcel.writeString(dir);
    }
}
