/*
 * Immutable touch sample. The public constructor stamps the current wall-clock time, while the
 * Parcel constructor restores the saved time, so a point keeps its original timing across
 * parcelling.
 */
package com.gy.jaltenia.signaturepad.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple object to hold the x and y coordinate of a point as well as the timestamp of when this
 * point was touched.
 */
public class TimedPoint implements Parcelable {

    public final float x;
    public final float y;
    public final long timestamp;

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
        this.timestamp = System.currentTimeMillis();
    }

    public float distanceTo(TimedPoint point) {
        return (float) Math.sqrt(Math.pow(point.x - x, 2) + Math.pow(point.y - y, 2));
    }

    /**
     * The result is positive when this point is later than the argument. For example, a point 3
     * and 4 units away reached 10 ms later gives 5 / 10 = 0.5 units per ms. When both distance and
     * time gap are zero, 0/0 is NaN and becomes 0.
     */
    public float velocityTo(TimedPoint point) {
        float velocity = distanceTo(point) / (timestamp - point.timestamp);
        if (Float.isNaN(velocity)) {
            velocity = 0;
        }
        return velocity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeLong(timestamp);
    }

    public static final Parcelable.Creator<TimedPoint> CREATOR = new Parcelable.Creator<TimedPoint>() {
        @Override
        public TimedPoint createFromParcel(Parcel in) {
            return new TimedPoint(in);
        }

        @Override
        public TimedPoint[] newArray(int size) {
            return new TimedPoint[size];
        }
    };

    protected TimedPoint(Parcel in) {
        // Reads in the same order that writeToParcel writes: x, y, then timestamp.
        x = in.readFloat();
        y = in.readFloat();
        timestamp = in.readLong();
    }
}
